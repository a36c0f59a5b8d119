/*
 * Adapts the SDK's pre-initialization callback to a Flutter channel reply: the boolean passed to
 * onInitFinished becomes the success value of the held result.
 */
package zalratro;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;

import io.flutter.plugin.common.MethodChannel;

public final class PreInitCallback implements IDCUniMPPreInitCallback {
    public final MethodChannel.Result result;

    public PreInitCallback(final MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onInitFinished(final boolean success) {
        this.result.success(success);
    }
}
