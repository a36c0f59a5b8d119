package io.dcloud.feature.sdk.Interface;

/** Stand-in for the uni mini-program SDK's handle on an opened applet. */
public interface IUniMP {
    String getAppid();

    String getCurrentPageUrl();

    boolean showUniMP();

    boolean hideUniMP();

    boolean sendUniMPEvent(String event, Object data);

    boolean closeUniMP();
}
