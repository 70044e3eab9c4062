// Stand-in for Flutter's BinaryMessenger (the engine's DartExecutor as a messenger), without the
// byte codec: it holds the app's handlers by channel name and joins them to the UI's end. The UI
// (the console, a test) calls call(...) on the main thread as the Dart side would, and receives
// through ui what the app sends: stream events and method calls.
package unnamed;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Messenger {
    /** The UI's end of the channels. */
    public interface Ui {
        void success(String channel, Object event);

        void error(String channel, String code, String message, Object details);

        void endOfStream(String channel);

        void invoke(String channel, String method, Object arguments);

        /**
         * A call from the app that waits for an answer (invokeMethod with a result, as the desk's
         * RelayClient makes). A UI that gives none answers not-implemented.
         */
        default void invoke(String channel, String method, Object arguments, MethodResult reply) {
            invoke(channel, method, arguments);
            reply.notImplemented();
        }
    }

    public final Map<String, MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    public final Map<String, ht> streamHandlers = new ConcurrentHashMap<>();
    private final Map<String, Sink> activeSinks = new ConcurrentHashMap<>();
    public volatile Ui ui;

    public void setMethodCallHandler(String channel, MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    public void setStreamHandler(String channel, ht handler) {
        if (handler == null) {
            streamHandlers.remove(channel);
        } else {
            streamHandlers.put(channel, handler);
        }
    }

    /**
     * A call from the UI. As in Flutter: a channel with no handler answers notImplemented; a
     * handler that throws answers error("error", message, stack); an event channel takes the
     * methods "listen" and "cancel". The result may be answered later, from any thread, once.
     */
    public void call(String channel, String method, Object arguments, MethodResult result) {
        Reply reply = new Reply(result);
        ht stream = streamHandlers.get(channel);
        if (stream != null && ("listen".equals(method) || "cancel".equals(method))) {
            stream(channel, stream, method, arguments, reply);
            return;
        }
        MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new Arguments(method, arguments), reply);
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
            if (!reply.done.get()) {
                reply.error("error", e.getMessage(), Log.getStackTraceString(e));
            }
        }
    }

    private void stream(String channel, ht handler, String method, Object arguments, Reply reply) {
        // A new listen ends the sink of an earlier one first, as Flutter's EventChannel does.
        Sink old = activeSinks.remove(channel);
        if (old != null) {
            old.ended.set(true);
            try {
                handler.onCancel(null);
            } catch (RuntimeException e) {
                Log.e("EventChannel#" + channel, "Failed to close existing event stream", e);
            }
        }
        if ("cancel".equals(method)) {
            if (old == null) {
                reply.error("error", "No active stream to cancel", null);
            } else {
                reply.success(null);
            }
            return;
        }
        Sink sink = new Sink(channel);
        activeSinks.put(channel, sink);
        try {
            handler.onListen(arguments, sink);
            reply.success(null);
        } catch (Exception e) {
            activeSinks.remove(channel);
            reply.error("error", e.getMessage(), null);
        }
    }

    /** Drops every handler and ends the open streams (the engine was destroyed). */
    public void clear() {
        for (Sink sink : activeSinks.values()) {
            sink.ended.set(true);
        }
        activeSinks.clear();
        methodHandlers.clear();
        streamHandlers.clear();
    }

    void invoke(String channel, String method, Object arguments) {
        Ui to = ui;
        if (to != null) {
            to.invoke(channel, method, arguments);
        }
    }

    /** invokeMethod with a result: the UI answers through reply; with no UI, not-implemented. */
    public void invoke(String channel, String method, Object arguments, MethodResult reply) {
        Ui to = ui;
        if (to == null) {
            reply.notImplemented();
        } else {
            to.invoke(channel, method, arguments, reply);
        }
    }

    /** The answer to one call: it may be given once only, as in Flutter. */
    private static final class Reply implements MethodResult {
        final MethodResult to;
        final AtomicBoolean done = new AtomicBoolean();

        Reply(MethodResult to) {
            this.to = to;
        }

        private void once() {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
        }

        @Override
        public void success(Object result) {
            once();
            to.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            once();
            to.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            once();
            to.notImplemented();
        }
    }

    /** One listen's sink; it drops what comes after its end or after a newer listen. */
    private final class Sink implements StreamHandlerSink, EventSinkImpl, ReadCallback {
        final String channel;
        final AtomicBoolean ended = new AtomicBoolean();

        Sink(String channel) {
            this.channel = channel;
        }

        private Ui open() {
            return ended.get() || activeSinks.get(channel) != this ? null : ui;
        }

        @Override
        public void success(Object event) {
            Ui to = open();
            if (to != null) {
                to.success(channel, event);
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            Ui to = open();
            if (to != null) {
                to.error(channel, errorCode, errorMessage, errorDetails);
            }
        }

        @Override
        public void endOfStream() {
            Ui to = open();
            if (to != null && !ended.getAndSet(true)) {
                to.endOfStream(channel);
            }
        }
    }
}
