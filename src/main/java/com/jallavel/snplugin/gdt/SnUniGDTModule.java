/*
 * Bridges uniapp JavaScript calls to the GDTAction user-action SDK. init reads the action-set id
 * and secret from a params object, optionally with a channel, and starts the SDK with the module
 * instance's context. setUserUniqueId and logAction pass their arguments on. Each callback
 * receives a JSON object: code 0 and msg success, plus data when supplied, or code -1 with a
 * message on invalid input. The resolve and reject helpers do nothing when the callback is null.
 */
package com.jallavel.snplugin.gdt;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 广点通 uniapp
 */
public class SnUniGDTModule extends UniModule {

    @UniJSMethod
    public void init(JSONObject params, UniJSCallback callback) {
        // Each setting accepts two key names; the second is read only when the first is missing or
        // empty.
        String keyId = params.getString("userActionSetId");
        if(TextUtils.isEmpty(keyId)) {
            keyId = params.getString("keyid");
        }
        String key = params.getString("appSecretKey");
        if(TextUtils.isEmpty(key)) {
            key = params.getString("secretKey");
        }
        // These checks run after the fallbacks, so a missing id is reported before a missing
        // secret, and GDTAction.init is never reached with an empty value.
        if(TextUtils.isEmpty(keyId)) {
            reject(callback, -1, "keyid is null");
            return;
        }
        if(TextUtils.isEmpty(key)) {
            reject(callback, -1, "secretKey is null");
            return;
        }
        // channel is an index into ChannelType.values(), so 0 picks the first constant. channelId
        // is passed as read and may be null.
        if(params.containsKey("channel")) {
            int channel = params.getIntValue("channel");
            String channelId = params.getString("channelId");
            GDTAction.init(mUniSDKInstance.getContext(), keyId, key, ChannelType.values()[channel], channelId);
        }else {
            GDTAction.init(mUniSDKInstance.getContext(), keyId, key);
        }
        resolve(callback);
    }

    @UniJSMethod
    public void setUserUniqueId(String uuid) {
        GDTAction.setUserUniqueId(uuid);
    }

    @UniJSMethod
    public void logAction(String actionType, JSONObject params, UniJSCallback callback) {
        if(TextUtils.isEmpty(actionType)) {
            reject(callback, -1, "actionType is null");
            return;
        }
        // Null or empty params use the one-argument call. Otherwise the fastjson map is wrapped in
        // an org.json.JSONObject, the type this SDK overload takes.
        if(params == null || params.size() == 0) {
            GDTAction.logAction(actionType);
        }else {
            GDTAction.logAction(actionType, new org.json.JSONObject(params));
        }
        resolve(callback);
    }

    protected void resolve(UniJSCallback callback) {
        resolveWithKeep(callback, false);
    }

    protected void resolve(UniJSCallback callback, JSONObject json) {
        resolveWithKeep(callback, json, false);
    }

    protected void resolveWithKeep(UniJSCallback callback, boolean keepAlive) {
        resolveWithKeep(callback, null, keepAlive);
    }

    /**
     * keepAlive selects invokeAndKeepAlive so the JS callback can fire again; otherwise invoke is
     * used.
     */
    protected void resolveWithKeep(UniJSCallback callback, final JSONObject json, boolean keepAlive) {
        if (callback != null) {
            JSONObject resultJson = new JSONObject() {{
                put("code", 0);
                put("msg", "success");
                if (json != null) {
                    put("data", json);
                }
            }};
            if (keepAlive) {
                callback.invokeAndKeepAlive(resultJson);
            } else {
                callback.invoke(resultJson);
            }
        }
    }

    protected void reject(UniJSCallback callback, int code, String msg) {
        rejectWithKeep(callback, code, msg, false);
    }

    /**
     * Shorthand for failures that use the default code -1.
     */
    protected void rejectWithKeep(UniJSCallback callback, String msg, boolean keepAlive) {
        rejectWithKeep(callback, -1, msg, keepAlive);
    }

    protected void rejectWithKeep(UniJSCallback callback, final int code, final String msg, boolean keepAlive) {
        if (callback != null) {
            JSONObject resultJson = new JSONObject() {{
                put("code", code);
                put("msg", msg);
            }};
            if (keepAlive) {
                callback.invokeAndKeepAlive(resultJson);
            } else {
                callback.invoke(resultJson);
            }
        }
    }

}
