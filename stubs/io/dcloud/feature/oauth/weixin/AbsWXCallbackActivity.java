package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the WeChat sign-in callback activity of the sign-in service, which is not rebuilt:
 * it logs the response that WeChat put in its intent and finishes.
 */
public abstract class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("AbsWXCallbackActivity", "response " + this.getIntent().getExtras());
        this.finish();
    }
}
