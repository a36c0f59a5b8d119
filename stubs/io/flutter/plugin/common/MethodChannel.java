package io.flutter.plugin.common;

/** Stand-in for Flutter's method channel: keeps its handler in the messenger under its name. */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(final BinaryMessenger messenger, final String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Null removes the handler. */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            this.messenger.methodHandlers.remove(this.name);
        } else {
            this.messenger.methodHandlers.put(this.name, handler);
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to one call. */
    public interface Result {
        void success(Object result);

        /**
         * Lacks Flutter's error reply.
         */
        void notImplemented();
    }
}
