package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the WeChat payment callback activity of the payment service, which is not rebuilt:
 * it logs the response that WeChat put in its intent and finishes.
 */
public abstract class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("AbsWXPayCallbackActivity", "response " + this.getIntent().getExtras());
        this.finish();
    }
}
