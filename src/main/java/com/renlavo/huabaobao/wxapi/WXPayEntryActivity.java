/*
 * Receives WeChat Pay callbacks, inheriting all behavior from AbsWXPayCallbackActivity.
 */
package com.renlavo.huabaobao.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
