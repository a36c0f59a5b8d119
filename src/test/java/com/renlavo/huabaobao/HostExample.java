/*
 * Drives the plugin code the way its hosts would and holds helpers that the other tests share. The
 * Flutter section attaches ZalraTroPlugin to a BinaryMessenger, listens on the event channel and
 * calls the method channel in the order the SDK as shown needs: initialize, then release of the
 * .wgt, then open, and only then the calls that use the opened applet. It fires the SDK's stored
 * callbacks directly and idles the main looper so that posted events get printed. The uni-app
 * section calls the module's JS methods reflectively, and the WeChat section starts both callback
 * activities by class name.
 */
package com.renlavo.huabaobao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import zalratro.ZalraTroPlugin;

/** The start: plays the Flutter engine, the uni-app runtime and WeChat, printing what each step gets back. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * These are the channel names the plugin registers; once its handlers are gone, a call comes
     * back notImplemented and listen returns false.
     */
    public static final String METHOD_CHANNEL = "uni_applet_lib_method";
    public static final String EVENT_CHANNEL = "uni_applet_lib_event";

    @Test
    public void run() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Both inputs can be overridden with system properties; the same appid is used for
        // release, open and the fired callbacks.
        final String wgt = System.getProperty("wgt", HostExample.class.getResource("/sample.wgt").getPath());
        final String appid = System.getProperty("appid", "__UNI__SAMPLE");

        System.out.println("== Flutter engine");
        final BinaryMessenger messenger = new BinaryMessenger();
        final ZalraTroPlugin plugin = new ZalraTroPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, messenger));
        // Listening before the calls lets events from the later steps print once the main looper
        // runs.
        messenger.listen(EVENT_CHANNEL, null, event -> System.out.println("event: " + event));
        // initialize comes first because the SDK as shown refuses openUniMP without a config, and
        // release must precede open because open checks that the appid's www folder exists.
        print(messenger, "initialize", Map.of("config", initConfig()));
        print(messenger, "releaseWgtToRunPath", Map.of("appid", appid, "wgtPath", wgt));
        print(messenger, "isExistsUniMP", Map.of("appid", appid));
        print(messenger, "getUniMPVersionInfo", Map.of("appid", appid));
        print(messenger, "getUniMPRunPath", null);
        print(messenger, "openUniMP", Map.of("appid", appid, "config", Map.of("path", "pages/index/index", "args", Map.of("from", "flutter"))));
        print(messenger, "showForegroundUniMP", null);
        print(messenger, "sendUniMPEvent", Map.of("event_name", "greet", "event_data", Map.of("text", "hello")));
        print(messenger, "getCurrentPageUrl", null);
        print(messenger, "getActiveUniMPAppid", null);
        // The applet and its user, through the callbacks that the plugin registered with the SDK.
        DCUniMPSDK.getInstance().eventCallBack.onUniMPEventReceive(appid, "applet_ready", Map.of("page", "pages/index/index"), new DCUniMPJSCallback());
        DCUniMPSDK.getInstance().menuButtonClickCallBack.onClick(appid, "share");
        print(messenger, "hideBackgroundUniMP", null);
        print(messenger, "closeUniMP", null);
        // Events that the plugin posted to the main thread, the close notice among them, are only
        // delivered and printed when the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== uni-app runtime");
        final UniModule module = createModule(context);
        System.out.println("module: " + module.getClass().getName());
        final JsReply reply = new JsReply();
        // One JsReply is shared, so "callbacks" prints the payloads of init and logAction
        // together; setUserUniqueId is called without a callback.
        jsCall(module, "init", com.alibaba.fastjson.JSONObject.parseObject("{\"userActionSetId\":\"1100\",\"appSecretKey\":\"k1\"}"), reply);
        jsCall(module, "setUserUniqueId", "user-1");
        jsCall(module, "logAction", "PURCHASE", com.alibaba.fastjson.JSONObject.parseObject("{\"value\":6}"), reply);
        System.out.println("callbacks: " + reply.data);
        ShadowLog.getLogsForTag("GDTAction").forEach(item -> System.out.println("GDT received: " + item.msg));

        System.out.println("== WeChat");
        for (final String name : new String[] {".wxapi.WXEntryActivity", ".wxapi.WXPayEntryActivity"}) {
            // The extra carries error code 0, as a WeChat response would; isFinishing is true when
            // the activity finished itself while handling it.
            final Activity activity = startByName(context, name, new Intent().putExtra("_wxapi_baseresp_errcode", 0));
            System.out.println(name + " finished: " + activity.isFinishing());
        }
    }

    private static void print(final BinaryMessenger messenger, final String method, final Object arguments) {
        // A call that is not implemented prints an empty list, since only success adds to answers.
        System.out.println(method + " -> " + call(messenger, method, arguments).answers);
    }

    /**
     * Callers read answers right after this returns, so only an answer given inside invokeMethod
     * is seen; one sent later would leave the list empty.
     */
    public static Reply call(final BinaryMessenger messenger, final String method, final Object arguments) {
        final Reply reply = new Reply();
        messenger.invokeMethod(METHOD_CHANNEL, method, arguments, reply);
        return reply;
    }

    /**
     * The plugin turns menu_font_size 16 into "16px", and enable_background true is what lets show
     * and hide answer true.
     */
    public static Map<String, Object> initConfig() {
        return Map.of("njs", true, "oaid", "oaid-1", "capsule", true,
                "capsule_style", Map.of("text_color", "#FFFFFF", "border_color", "#CCCCCC", "highlight_color", "#EEEEEE", "background_color", "#333333"),
                "menu_font_size", 16, "menu_font_color", "#000000", "menu_font_weight", "bold",
                "menu_action_sheet_menus", List.of(Map.of("title", "Share", "id", "share")),
                "enable_background", true, "enable_task_window", false);
    }

    /**
     * Instantiates the class named by the first plugin of the first nativePlugins entry through
     * its no-argument constructor; a missing key or an empty array makes org.json throw.
     * mUniSDKInstance is set by hand because nothing else here creates one.
     */
    public static UniModule createModule(final Context context) throws Exception {
        final String json;
        try (InputStream in = context.getAssets().open("dcloud_uniplugins.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        final JSONObject plugin = new JSONObject(json).getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins").getJSONObject(0);
        final UniModule module = (UniModule) Class.forName(plugin.getString("class")).getDeclaredConstructor().newInstance();
        module.mUniSDKInstance = new UniSDKInstance(context);
        return module;
    }

    public static void jsCall(final UniModule module, final String name, final Object... args) throws Exception {
        for (final Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                method.invoke(module, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @SuppressWarnings("unchecked")
    public static Activity startByName(final Context context, final String name, final Intent intent) throws Exception {
        // The name is relative to the package, so ".wxapi.WXEntryActivity" becomes the package
        // name followed by that suffix. The component stays set on the caller's intent, and
        // WXCallbackTest resolves that intent afterwards.
        intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + name));
        final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static class Reply implements MethodChannel.Result {
        public final List<Object> answers = new ArrayList<>();
        public boolean notImplemented;

        @Override
        public void success(final Object result) {
            this.answers.add(result);
        }

        @Override
        public void notImplemented() {
            this.notImplemented = true;
        }
    }

    public static class JsReply implements UniJSCallback {
        /**
         * invoke and invokeAndKeepAlive both append here, so tests cannot tell which one the
         * module used.
         */
        public final List<Object> data = new ArrayList<>();

        @Override
        public void invoke(final Object data) {
            this.data.add(data);
        }

        @Override
        public void invokeAndKeepAlive(final Object data) {
            this.data.add(data);
        }
    }
}
