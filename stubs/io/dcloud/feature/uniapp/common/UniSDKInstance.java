package io.dcloud.feature.uniapp.common;

import android.content.Context;

/** Stand-in for the uni-app runtime's page instance, which gives a module its context. */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(final Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }
}
