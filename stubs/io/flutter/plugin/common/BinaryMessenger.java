package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's messenger (a host that can't be had here). It routes inside
 * this process with no codec: the channels keep their handlers here by name, and the host sends a
 * method call, or listens to and cancels an event stream, by channel name.
 */
public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    /** With no handler on the channel the call is answered not-implemented, as Flutter does. */
    public void invokeMethod(final String channel, final String method, final Object arguments, final MethodChannel.Result result) {
        final MethodChannel.MethodCallHandler handler = this.methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
    }

    /** False when no handler listens on the channel. */
    public boolean listen(final String channel, final Object arguments, final EventChannel.EventSink sink) {
        final EventChannel.StreamHandler handler = this.streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        // A second listen does not first cancel the running stream, unlike Flutter.
        handler.onListen(arguments, sink);
        return true;
    }

    public void cancel(final String channel, final Object arguments) {
        final EventChannel.StreamHandler handler = this.streamHandlers.get(channel);
        if (handler != null) {
            handler.onCancel(arguments);
        }
    }
}
