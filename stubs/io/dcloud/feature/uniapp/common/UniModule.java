package io.dcloud.feature.uniapp.common;

/** Stand-in for the uni-app runtime's module base class; the runtime sets the instance. */
public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
