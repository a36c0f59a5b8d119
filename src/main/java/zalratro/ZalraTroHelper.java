/*
 * Converts loosely typed maps from the Flutter channel into DCloud SDK configuration objects by
 * wrapping them in JSONObject and reading each key with the strict get accessors. Nested maps and
 * lists become JSONObject and JSONArray, which lets buildInitConfig hand them on to
 * buildCapsuleStyle and buildMenuActionSheetItems. Every builder catches all exceptions, logs the
 * stack trace and returns a default object, so a missing or mistyped key never reaches the caller
 * as an error.
 */
package zalratro;

import android.util.Log;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPCapsuleButtonStyle;
import io.dcloud.feature.sdk.MenuActionSheetItem;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZalraTroHelper {
    // 构建SDKInitConfig对象
    public static DCSDKInitConfig buildInitConfig(final Map<String, Object> value) {
        // All ten keys are required: if one is missing, for example in a map holding only
        // njs=true, the chain throws and the result is a fully default config, not a partial one.
        try {
            if (value == null) {
                return new DCSDKInitConfig.Builder().build();
            }
            final JSONObject config = new JSONObject(value);
            Log.d("ZalraTroHelp", "getInitConfig value=" + config);
            // menu_font_size is read as an int and gets a px suffix, so 14 becomes "14px".
            return new DCSDKInitConfig.Builder()
                    .setNJS(config.getBoolean("njs"))
                    .setCustomOAID(config.getString("oaid"))
                    .setCapsule(config.getBoolean("capsule"))
                    .setCapsuleButtonStyle(buildCapsuleStyle(config.getJSONObject("capsule_style")))
                    .setMenuDefFontSize(config.getInt("menu_font_size") + "px")
                    .setMenuDefFontColor(config.getString("menu_font_color"))
                    .setMenuDefFontWeight(config.getString("menu_font_weight"))
                    .setMenuActionSheetItems(buildMenuActionSheetItems(config.getJSONArray("menu_action_sheet_menus")))
                    .setEnableBackground(config.getBoolean("enable_background"))
                    .setUniMPFromRecents(config.getBoolean("enable_task_window"))
                    .build();
        } catch (final Exception e) {
            e.printStackTrace();
            return new DCSDKInitConfig.Builder().build();
        }
    }

    /**
     * Each entry must be an object with both id and title; one bad entry, as in
     * [{id:a,title:A},{id:b}], sends the loop to catch and returns an empty list, which drops the
     * valid entries too.
     */
    public static List<MenuActionSheetItem> buildMenuActionSheetItems(final JSONArray value) {
        try {
            Log.d("ZalraTroHelp", "getMenuActionSheetItems value=" + value);
            final List<MenuActionSheetItem> items = new ArrayList<>();
            if (value == null) {
                return items;
            }
            for (int i = 0; i < value.length(); i++) {
                final JSONObject json = value.getJSONObject(i);
                final String id = json.getString("id");
                final String title = json.getString("title");
                // The constructor takes the title first, then the id.
                items.add(new MenuActionSheetItem(title, id));
            }
            return items;
        } catch (final Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static DCUniMPCapsuleButtonStyle buildCapsuleStyle(final JSONObject value) {
        try {
            Log.d("ZalraTroHelp", "getCapsuleStyle value=" + value);
            final DCUniMPCapsuleButtonStyle item = new DCUniMPCapsuleButtonStyle();
            if (value == null) {
                return item;
            }
            // All four colours are required; if one is missing, the partly filled style is
            // discarded and a fresh default style is returned.
            item.setTextColor(value.getString("text_color"));
            item.setBorderColor(value.getString("border_color"));
            item.setHighlightColor(value.getString("highlight_color"));
            item.setBackgroundColor(value.getString("background_color"));
            return item;
        } catch (final Exception e) {
            e.printStackTrace();
            return new DCUniMPCapsuleButtonStyle();
        }
    }

    // 构建UniMPOpenConfiguration对象
    public static UniMPOpenConfiguration buildOpenConfig(final Map<String, Object> value) {
        try {
            if (value == null) {
                return new UniMPOpenConfiguration();
            }
            final JSONObject config = new JSONObject(value);
            Log.d("ZalraTroHelp", "getOpenConfig value=" + config);
            final UniMPOpenConfiguration item = new UniMPOpenConfiguration();
            // Both path and args are required, and args must be a nested map; a missing args
            // discards the path as well.
            item.redirectPath = config.getString("path");
            item.extraData = config.getJSONObject("args");
            return item;
        } catch (final Exception e) {
            e.printStackTrace();
            return new UniMPOpenConfiguration();
        }
    }
}
