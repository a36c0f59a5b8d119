/*
 * Bridges a Flutter app to the DCloud uni-mini-program SDK. Calls on the uni_applet_lib_method
 * channel are dispatched by name to handlers that call the SDK singleton, and SDK callbacks are
 * pushed back as maps on the uni_applet_lib_event stream. A single uniMP handle is the target of
 * the show, hide, send, page-URL and appid calls; openApplet sets it, and closeApplet or
 * onAppletClosed clears it. Event callbacks are registered only inside initializeSdk, and events
 * reach Dart only while a listener has set eventSink. Failures are answered with false, an empty
 * string or null rather than a channel error.
 */
package zalratro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ZalraTroPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    /**
     * Handle of the applet most recently opened through this plugin; a second openApplet replaces
     * it, so only the latest applet can be shown, hidden or sent events.
     */
    public IUniMP uniMP;
    public MethodChannel methodChannel;
    public EventChannel eventChannel;
    /**
     * Set by onListen and cleared by onCancel; events raised while it is null are dropped, not
     * queued.
     */
    public EventChannel.EventSink eventSink;
    /**
     * Application context from the engine binding; it stays null until onAttachedToEngine, and
     * getRunPath checks for that.
     */
    public Context context;

    // FlutterPlugin 方法
    @Override
    public void onAttachedToEngine(final FlutterPlugin.FlutterPluginBinding binding) {
        Log.d("ZalraTroPlugin", "onAttachedToEngine");
        this.context = binding.getApplicationContext();
        // These channel names must match the ones used on the Dart side, or calls and events never
        // arrive.
        this.methodChannel = new MethodChannel(binding.getBinaryMessenger(), "uni_applet_lib_method");
        this.methodChannel.setMethodCallHandler(this);
        this.eventChannel = new EventChannel(binding.getBinaryMessenger(), "uni_applet_lib_event");
        this.eventChannel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(final FlutterPlugin.FlutterPluginBinding binding) {
        Log.d("ZalraTroPlugin", "onDetachedFromEngine");
        // Only the handlers are removed; the applet handle, the context and the SDK callbacks stay
        // as they are.
        this.methodChannel.setMethodCallHandler(null);
        this.eventChannel.setStreamHandler(null);
    }

    // MethodCallHandler 方法，处理Flutter调用
    @Override
    public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
        // Each case passes the result along, and the handler sends the reply; a name not listed
        // here gets notImplemented.
        switch (call.method) {
            case "initialize":
                this.initializeSdk(call, result);
                break;
            case "openUniMP":
                this.openApplet(call, result);
                break;
            case "showForegroundUniMP":
                this.showApplet(result);
                break;
            case "hideBackgroundUniMP":
                this.hideApplet(result);
                break;
            case "closeUniMP":
                this.closeApplet(result);
                break;
            case "sendUniMPEvent":
                this.sendEvent(call, result);
                break;
            case "getUniMPRunPath":
                this.getRunPath(result);
                break;
            case "getCurrentPageUrl":
                this.getCurrentPageUrl(result);
                break;
            case "getActiveUniMPAppid":
                this.getActiveAppid(result);
                break;
            case "isExistsUniMP":
                this.isExistsApp(call, result);
                break;
            case "getUniMPVersionInfo":
                this.getVersion(call, result);
                break;
            case "releaseWgtToRunPath":
                this.releaseWgt(call, result);
                break;
            default:
                Log.d("ZalraTroPlugin", "onMethodCall notImplemented method=" + call.method);
                result.notImplemented();
        }
    }

    // EventChannel.StreamHandler 方法
    @Override
    public void onListen(final Object arguments, final EventChannel.EventSink events) {
        Log.d("ZalraTroPlugin", "onListen");
        this.eventSink = events;
    }

    @Override
    public void onCancel(final Object arguments) {
        Log.d("ZalraTroPlugin", "onCancel");
        this.eventSink = null;
    }

    // 自定义方法，执行API调用
    public final void initializeSdk(final MethodCall call, final MethodChannel.Result result) {
        try {
            // 初始化UniMPSDK
            if (!DCUniMPSDK.getInstance().isInitialize()) {
                // The callbacks below are set only on this branch, so a plugin instance that finds
                // the SDK already initialized registers none of its own.
                Log.d("ZalraTroPlugin", "init");
                // A missing config argument is null, which buildInitConfig turns into a default
                // configuration.
                final Map<String, Object> value = call.argument("config");
                final DCSDKInitConfig config = ZalraTroHelper.buildInitConfig(value);
                // PreInitCallback sends this call's one reply with the SDK's outcome.
                DCUniMPSDK.getInstance().initialize(this.context, config, new PreInitCallback(result));
                // 关闭回调 当用户关闭了应用后会回调
                DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(this::onAppletClosed);
                // 自定义事件回调
                DCUniMPSDK.getInstance().setOnUniMPEventCallBack(this::emitUniMPEvent);
                // 菜单按钮点击回调
                DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack(this::onMenuButtonClick);
            } else {
                // The SDK was already set up.
                result.success(true);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            result.success(false);
        }
    }

    public final void openApplet(final MethodCall call, final MethodChannel.Result result) {
        try {
            final String appid = call.argument("appid");
            final Map<String, Object> value = call.argument("config");
            final UniMPOpenConfiguration config = ZalraTroHelper.buildOpenConfig(value);
            Log.d("ZalraTroPlugin", "open appid=" + appid + " config=" + config);
            // If openUniMP throws, the assignment is skipped and the previous handle stays in
            // place.
            this.uniMP = DCUniMPSDK.getInstance().openUniMP(this.context, appid, config);
            // True only means that openUniMP returned without throwing.
            result.success(true);
        } catch (final Exception e) {
            e.printStackTrace();
            result.success(false);
        }
    }

    public final void showApplet(final MethodChannel.Result result) {
        try {
            Log.d("ZalraTroPlugin", "show");
            if (this.uniMP != null) {
                // The SDK's own boolean is passed through; with no handle the reply is false.
                result.success(this.uniMP.showUniMP());
                return;
            }
            result.success(false);
        } catch (final Exception e) {
            e.printStackTrace();
            result.success(false);
        }
    }

    public final void hideApplet(final MethodChannel.Result result) {
        try {
            Log.d("ZalraTroPlugin", "hide");
            if (this.uniMP != null) {
                result.success(this.uniMP.hideUniMP());
                return;
            }
            result.success(false);
        } catch (final Exception e) {
            e.printStackTrace();
            result.success(false);
        }
    }

    public final void closeApplet(final MethodChannel.Result result) {
        try {
            Log.d("ZalraTroPlugin", "close");
            if (this.uniMP != null) {
                this.uniMP.closeUniMP();
            }
            // The handle is cleared even when nothing was open, so the reply is true in that case;
            // if closeUniMP throws, the handle is kept and the reply is false.
            this.uniMP = null;
            result.success(true);
        } catch (final Exception e) {
            e.printStackTrace();
            result.success(false);
        }
    }

    public final void sendEvent(final MethodCall call, final MethodChannel.Result result) {
        try {
            final String name = call.argument("event_name");
            // The channel delivers a map; the applet gets its contents as a JSONObject.
            final Map<String, Object> value = call.argument("event_data");
            // Nested maps and lists in event_data become JSONObject and JSONArray; absent data is
            // sent as null.
            final JSONObject data = value == null ? null : new JSONObject(value);
            Log.d("ZalraTroPlugin", "sendEventToApplet name=" + name + " data=" + data);
            if (this.uniMP != null) {
                result.success(this.uniMP.sendUniMPEvent(name, data));
                return;
            }
            result.success(false);
        } catch (final Exception e) {
            e.printStackTrace();
            result.success(false);
        }
    }

    public final void getRunPath(final MethodChannel.Result result) {
        try {
            Log.d("ZalraTroPlugin", "getRunPath");
            // Before onAttachedToEngine the context is null, so the path is reported as empty.
            if (this.context == null) {
                result.success("");
                return;
            }
            result.success(DCUniMPSDK.getInstance().getAppBasePath(this.context));
        } catch (final Exception e) {
            e.printStackTrace();
            result.success("");
        }
    }

    public final void getCurrentPageUrl(final MethodChannel.Result result) {
        try {
            Log.d("ZalraTroPlugin", "getCurrentPageUrl");
            if (this.uniMP == null) {
                result.success("");
                return;
            }
            result.success(this.uniMP.getCurrentPageUrl());
        } catch (final Exception e) {
            e.printStackTrace();
            result.success("");
        }
    }

    public final void getActiveAppid(final MethodChannel.Result result) {
        try {
            Log.d("ZalraTroPlugin", "getAppid");
            // This reports the appid of this plugin's handle, so it is null after closeApplet or
            // after a matching onAppletClosed.
            if (this.uniMP == null) {
                result.success(null);
                return;
            }
            result.success(this.uniMP.getAppid());
        } catch (final Exception e) {
            e.printStackTrace();
            result.success(null);
        }
    }

    public final void isExistsApp(final MethodCall call, final MethodChannel.Result result) {
        try {
            final String appid = call.argument("appid");
            Log.d("ZalraTroPlugin", "isExists appid=" + appid);
            // A null appid is passed straight to the SDK; any exception is reported as false.
            result.success(DCUniMPSDK.getInstance().isExistsApp(appid));
        } catch (final Exception e) {
            e.printStackTrace();
            result.success(false);
        }
    }

    public final void getVersion(final MethodCall call, final MethodChannel.Result result) {
        try {
            final String appid = call.argument("appid");
            Log.d("ZalraTroPlugin", "getVersion appid=" + appid);
            result.success(DCUniMPSDK.getInstance().getAppVersionInfo(appid));
        } catch (final Exception e) {
            e.printStackTrace();
            result.success(null);
        }
    }

    public final void releaseWgt(final MethodCall call, final MethodChannel.Result result) {
        try {
            final String appid = call.argument("appid");
            final String wgtPath = call.argument("wgtPath");
            Log.d("ZalraTroPlugin", "release appid=" + appid + " wgtPath=" + wgtPath);
            final UniMPReleaseConfiguration config = new UniMPReleaseConfiguration();
            config.wgtPath = wgtPath;
            // No reply is sent here: the SDK callback answers later through onReleaseResult, and
            // only an exception thrown before that point answers false at once.
            DCUniMPSDK.getInstance().releaseWgtToRunPath(appid, config, (code, pArgs) -> ZalraTroPlugin.onReleaseResult(result, code, pArgs));
        } catch (final Exception e) {
            e.printStackTrace();
            result.success(false);
        }
    }

    // 自定义方法，向Flutter发送事件
    public void sendEventToHost(final String appid, final String eventName, final Map<String, Object> params) {
        // With no listener, the event is dropped before any map is built.
        if (this.eventSink == null) {
            return;
        }
        // Every event that reaches Dart has this shape: appid, event_name and event_data.
        final Map<String, Object> target = new HashMap<>();
        target.put("appid", appid);
        target.put("event_name", eventName);
        target.put("event_data", params);
        Log.d("ZalraTroPlugin", "sendEventToHost");
        // Posting to the main looper moves the sink call onto the platform thread, which Flutter
        // channels require, whatever thread the SDK callback ran on.
        new Handler(Looper.getMainLooper()).post(() -> this.sendEventOnMainThread(target));
    }

    // 在主线程发送事件
    private void sendEventOnMainThread(final Map<String, Object> args) {
        // Checked again here, since onCancel may have cleared the sink after the event was posted.
        if (this.eventSink != null) {
            this.eventSink.success(args);
        }
    }

    // 自定义事件回调
    public final void emitUniMPEvent(final String appid, final String eventName, final Object data, final DCUniMPJSCallback cb) {
        // SDK custom events go out with event_name setOnUniMPEventCallBack, with their name and
        // data nested under event_data.
        final Map<String, Object> params = new HashMap<>();
        params.put("name", eventName);
        params.put("data", data);
        this.sendEventToHost(appid, "setOnUniMPEventCallBack", params);
    }

    // 菜单按钮点击
    public final void onMenuButtonClick(final String appid, final String menuId) {
        final Map<String, Object> params = new HashMap<>();
        // The clicked menu id arrives in Dart as event_data.menuid under event_name
        // menuButtonClick.
        params.put("menuid", menuId);
        this.sendEventToHost(appid, "menuButtonClick", params);
    }

    // uniApp内被用户关闭
    public final void onAppletClosed(final String appid) {
        // The handle of the closed applet is dropped, so a later show or send reports none open.
        if (this.uniMP != null && appid.equals(this.uniMP.getAppid())) {
            // The handle is cleared only when the closed appid matches the held one, so closing
            // another applet leaves the handle intact.
            this.uniMP = null;
        }
        // closeUniApp is sent for every close, even when the closed applet is not the one this
        // plugin holds; its event_data is an empty map.
        this.sendEventToHost(appid, "closeUniApp", new HashMap<>());
    }

    // 自定义方法，资源释放是否完成回调
    public static void onReleaseResult(final MethodChannel.Result result, final int code, final Object pArgs) {
        // Code 1 maps to true and every other code to false, so Dart never sees the raw code or
        // pArgs.
        result.success(code == 1);
    }
}
