package io.flutter.plugin.common;

import java.util.Map;

/** Stand-in for Flutter's method call: the method's name and the arguments as the host sent them. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(final String method, final Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under key when the arguments are a map, null when there are none. */
    @SuppressWarnings("unchecked")
    public <T> T argument(final String key) {
        // A JSONObject argument throws here; Flutter reads it with opt.
        return this.arguments == null ? null : (T) ((Map<?, ?>) this.arguments).get(key);
    }
}
