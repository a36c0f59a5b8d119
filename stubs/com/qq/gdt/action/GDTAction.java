package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the GDT action SDK, an ad-attribution service that is not rebuilt: it logs each
 * call with its arguments under the tag "GDTAction" and sends nothing anywhere.
 */
public final class GDTAction {
    private static final String TAG = "GDTAction";

    private GDTAction() {
    }

    public static void init(final Context context, final String userActionSetId, final String appSecretKey) {
        Log.i(TAG, "init " + userActionSetId + " " + appSecretKey);
    }

    public static void init(final Context context, final String userActionSetId, final String appSecretKey, final ChannelType channel, final String channelId) {
        Log.i(TAG, "init " + userActionSetId + " " + appSecretKey + " " + channel + " " + channelId);
    }

    public static void setUserUniqueId(final String uuid) {
        Log.i(TAG, "setUserUniqueId " + uuid);
    }

    public static void logAction(final String actionType) {
        Log.i(TAG, "logAction " + actionType);
    }

    public static void logAction(final String actionType, final JSONObject params) {
        Log.i(TAG, "logAction " + actionType + " " + params);
    }
}
