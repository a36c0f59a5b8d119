/*
 * Tests the Flutter plugin's method-channel answers and event-channel messages against DCUniMPSDK.
 * One static plugin and messenger serve every test and are attached on the first setUp only. Each
 * setUp then initializes, releases the sample applet, opens it at "pages/a" and finally listens,
 * so every test starts with an opened applet and an empty events list, and tearDown cancels the
 * listener. The plugin posts events to the main thread, so tests idle the main looper before
 * reading them.
 */
package zalratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.renlavo.huabaobao.HostExample;

import io.flutter.plugin.common.BinaryMessenger;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/** The SDK keeps the callbacks of the plugin that initialized it, so one engine serves the whole run. */
@RunWith(RobolectricTestRunner.class)
public class ZalraTroPluginTest {
    private static final String APPID = "__UNI__SAMPLE";
    /**
     * List.of rejects null, so this singleton list is how a null answer is compared.
     */
    private static final List<Object> NULL = Collections.singletonList(null);
    private static final BinaryMessenger MESSENGER = new BinaryMessenger();
    private static ZalraTroPlugin plugin;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The static plugin outlives each test, so later setUps reuse it instead of attaching
        // again.
        if (plugin == null) {
            plugin = new ZalraTroPlugin();
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), MESSENGER));
        }
        // One reply per initialize, whether it is the fresh one or not.
        assertEquals(List.of(true), call("initialize", Map.of("config", HostExample.initConfig())));
        // Each release unzips over the earlier files, so repeated setUps leave one copy of the
        // applet.
        assertEquals(List.of(true), call("releaseWgtToRunPath", Map.of("appid", APPID, "wgtPath", wgt())));
        // The open path becomes the page url that getCurrentPageUrl answers, and this open gives a
        // test that closed the applet a new handle for the next test.
        assertEquals(List.of(true), call("openUniMP", Map.of("appid", APPID, "config", Map.of("path", "pages/a", "args", Map.of()))));
        // Listening comes last, so events only collects what happens after setup.
        MESSENGER.listen(HostExample.EVENT_CHANNEL, null, this.events::add);
    }

    @After
    public void tearDown() {
        // Cancelling lets the next setUp listen with its own list; the last test cancels first, so
        // cancelling twice is expected to be harmless.
        MESSENGER.cancel(HostExample.EVENT_CHANNEL, null);
    }

    private static List<Object> call(final String method, final Object arguments) {
        return HostExample.call(MESSENGER, method, arguments).answers;
    }

    private static String wgt() {
        return ZalraTroPluginTest.class.getResource("/sample.wgt").getPath();
    }

    @Test
    public void attachSetsBothHandlersAndDetachClearsThem() {
        final Context context = RuntimeEnvironment.getApplication();
        final BinaryMessenger messenger = new BinaryMessenger();
        final ZalraTroPlugin other = new ZalraTroPlugin();
        final FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(context, messenger);
        // This second plugin never calls initialize, so the SDK keeps the callbacks of the static
        // plugin.
        other.onAttachedToEngine(binding);
        // The run path is the files directory plus "/apps/", under which each released appid gets
        // its www folder.
        assertEquals(List.of(context.getFilesDir().getPath() + "/apps/"), HostExample.call(messenger, "getUniMPRunPath", null).answers);
        assertTrue(messenger.listen(HostExample.EVENT_CHANNEL, null, event -> { }));
        // Detaching removes both handlers: the method call then comes back notImplemented, and
        // listen returns false.
        other.onDetachedFromEngine(binding);
        assertTrue(HostExample.call(messenger, "getUniMPRunPath", null).notImplemented);
        assertFalse(messenger.listen(HostExample.EVENT_CHANNEL, null, event -> { }));
    }

    @Test
    public void initializeStartsTheSdkWithTheBuiltConfigAndCallbacks() {
        final DCUniMPSDK sdk = DCUniMPSDK.getInstance();
        // setUp's initialize gave the SDK this config: menu_font_size 16 became "16px", and
        // enable_background stayed true.
        assertEquals("16px", sdk.config.menuDefFontSize);
        assertTrue(sdk.config.enableBackground);
        assertTrue(sdk.closeCallBack != null && sdk.eventCallBack != null && sdk.menuButtonClickCallBack != null);
    }

    @Test
    public void initConfigIsBuiltFromTheMapAndFallsBackToDefaults() {
        final DCSDKInitConfig full = ZalraTroHelper.buildInitConfig(HostExample.initConfig());
        assertTrue(full.njs && full.capsule && !full.uniMPFromRecents);
        assertEquals("oaid-1", full.customOAID);
        assertEquals("#333333", full.capsuleButtonStyle.backgroundColor);
        assertEquals("Share", full.menuActionSheetItems.get(0).title);
        // The test uses a HashMap copy because Map.of is immutable; only oaid is removed.
        final Map<String, Object> partial = new HashMap<>(HostExample.initConfig());
        partial.remove("oaid");
        final DCSDKInitConfig fallback = ZalraTroHelper.buildInitConfig(partial);
        assertEquals(null, fallback.customOAID);
        // enable_background is still true in this map, so this expects buildInitConfig to use
        // defaults for more than the one missing key.
        assertFalse(fallback.enableBackground);
        // A style map with only text_color is expected to leave even textColor unset.
        assertEquals(null, ZalraTroHelper.buildCapsuleStyle(new JSONObject(Map.of("text_color", "#FFFFFF"))).textColor);
    }

    @Test
    public void releaseAnswersFalseForAMissingFileOrANonZip() throws Exception {
        // A path that does not exist fails to open, so the SDK reports -1 and the plugin answers
        // false.
        assertEquals(List.of(false), call("releaseWgtToRunPath", Map.of("appid", "__UNI__B", "wgtPath", wgt() + ".none")));
        final String text = File.createTempFile("plain", ".wgt").getPath();
        // An empty temp file is not a zip: its first entry is null, the SDK reports -1, and the
        // answer is false.
        assertEquals(List.of(false), call("releaseWgtToRunPath", Map.of("appid", "__UNI__B", "wgtPath", text)));
        // A failed release creates no www folder, so __UNI__B does not exist.
        assertEquals(List.of(false), call("isExistsUniMP", Map.of("appid", "__UNI__B")));
    }

    @Test
    public void releasedAppletExistsWithItsVersion() throws Exception {
        assertEquals(List.of(true), call("isExistsUniMP", Map.of("appid", APPID)));
        // The version comes from manifest.json inside the sample .wgt released in setUp.
        final JSONObject version = (JSONObject) call("getUniMPVersionInfo", Map.of("appid", APPID)).get(0);
        assertEquals("1.0.0", version.getString("name"));
        assertEquals("100", version.getString("code"));
        // An appid that was never released has no manifest.json, so the answer is null.
        assertEquals(NULL, call("getUniMPVersionInfo", Map.of("appid", "__UNI__NONE")));
    }

    @Test
    public void openKeepsTheHandleAndAFailedOpenLeavesIt() {
        assertEquals(List.of("pages/a"), call("getCurrentPageUrl", null));
        // Opening an appid that was never released answers false and keeps the handle opened in
        // setUp, as the next line confirms.
        assertEquals(List.of(false), call("openUniMP", Map.of("appid", "__UNI__NONE", "config", Map.of())));
        assertEquals(List.of(APPID), call("getActiveUniMPAppid", null));
        // Show and hide answer true only because initConfig sets enable_background and the applet
        // is still running.
        assertEquals(List.of(true), call("showForegroundUniMP", null));
        assertEquals(List.of(true), call("hideBackgroundUniMP", null));
    }

    @Test
    public void sendUniMPEventGivesTheAppletTheMapAsJson() {
        assertEquals(List.of(true), call("sendUniMPEvent", Map.of("event_name", "greet", "event_data", Map.of("text", "hi"))));
        // The handle is read straight from the plugin and cast to the SDK's OpenedUniMP, which
        // records each sent event as its name and data.
        final List<Object[]> received = ((DCUniMPSDK.OpenedUniMP) plugin.uniMP).events;
        assertEquals("greet", received.get(0)[0]);
        // The data arrives as a JSON object whose toString gives the map as JSON text.
        assertEquals("{\"text\":\"hi\"}", received.get(0)[1].toString());
    }

    @Test
    public void closeClearsTheHandleAndTellsTheListener() {
        assertEquals(List.of(true), call("closeUniMP", null));
        // The close event is posted to the main thread, so it reaches events only after the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Map.of("appid", APPID, "event_name", "closeUniApp", "event_data", Map.of())), this.events);
        // With the handle cleared, the page url is empty, the appid is null and sending fails.
        assertEquals(List.of(""), call("getCurrentPageUrl", null));
        assertEquals(NULL, call("getActiveUniMPAppid", null));
        assertEquals(List.of(false), call("sendUniMPEvent", Map.of("event_name", "greet")));
    }

    @Test
    public void appletEventsAndMenuTapsReachTheListener() {
        // An applet event reaches the listener wrapped as setOnUniMPEventCallBack with its name
        // and data; a menu tap arrives as menuButtonClick with the menu id.
        DCUniMPSDK.getInstance().eventCallBack.onUniMPEventReceive(APPID, "ready", "page", new DCUniMPJSCallback());
        DCUniMPSDK.getInstance().menuButtonClickCallBack.onClick(APPID, "share");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(
                Map.of("appid", APPID, "event_name", "setOnUniMPEventCallBack", "event_data", Map.of("name", "ready", "data", "page")),
                Map.of("appid", APPID, "event_name", "menuButtonClick", "event_data", Map.of("menuid", "share"))), this.events);
    }

    @Test
    public void noEventAfterCancelAndNoCrashWhenCancelOvertakesAPostedEvent() {
        DCUniMPSDK.getInstance().menuButtonClickCallBack.onClick(APPID, "share");
        // The cancel lands between the first tap's posted event and its delivery. That posted
        // event must then be dropped without a crash, and the second tap must send nothing.
        MESSENGER.cancel(HostExample.EVENT_CHANNEL, null);
        DCUniMPSDK.getInstance().menuButtonClickCallBack.onClick(APPID, "share");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), this.events);
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        // A method name that the plugin does not handle gets notImplemented and no answer.
        assertTrue(HostExample.call(MESSENGER, "launch", null).notImplemented);
    }
}
