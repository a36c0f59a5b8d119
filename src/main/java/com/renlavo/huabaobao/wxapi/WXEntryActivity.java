/*
 * Receives WeChat login callbacks, inheriting all behavior from AbsWXCallbackActivity.
 */
package com.renlavo.huabaobao.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
