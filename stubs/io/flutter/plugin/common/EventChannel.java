package io.flutter.plugin.common;

/** Stand-in for Flutter's event channel: keeps its stream handler in the messenger under its name. */
public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(final BinaryMessenger messenger, final String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Null removes the handler. */
    public void setStreamHandler(final StreamHandler handler) {
        if (handler == null) {
            this.messenger.streamHandlers.remove(this.name);
        } else {
            this.messenger.streamHandlers.put(this.name, handler);
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        /**
         * Lacks Flutter's error and endOfStream.
         */
        void success(Object event);
    }
}
