package io.dcloud.feature.sdk.Interface;

/** Stand-in for the uni mini-program SDK's init callback. */
public interface IDCUniMPPreInitCallback {
    void onInitFinished(boolean success);
}
