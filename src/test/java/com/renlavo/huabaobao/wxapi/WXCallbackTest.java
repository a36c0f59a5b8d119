/*
 * Checks that both WeChat callback activities start from an intent carrying a response code,
 * finish themselves while handling it, and are declared exported, which Android requires before
 * another app such as WeChat can launch them.
 */
package com.renlavo.huabaobao.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.renlavo.huabaobao.HostExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackTest {
    private static void assertStartedByWeChat(final String name) throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent intent = new Intent().putExtra("_wxapi_baseresp_errcode", 0);
        // startByName sets the component on this same intent, so the resolveActivity below looks
        // up exactly that activity.
        assertTrue(HostExample.startByName(context, name, intent).isFinishing());
        assertTrue(context.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
    }

    @Test
    public void entryActivityTakesTheLoginOrShareResponse() throws Exception {
        assertStartedByWeChat(".wxapi.WXEntryActivity");
    }

    @Test
    public void payEntryActivityTakesThePaymentResponse() throws Exception {
        assertStartedByWeChat(".wxapi.WXPayEntryActivity");
    }
}
