// Stand-in for flutter_webrtc's AnyThreadSink: an EventChannel.EventSink fed from any thread. a and
// b are the shrinker-made bodies of its posted success and error calls.
package com.cloudwebrtc.webrtc.utils;

import unnamed.ResultCallback2;

public final class AnyThreadSink {
    public final ResultCallback2 sink;

    public AnyThreadSink(ResultCallback2 sink) {
        this.sink = sink;
    }

    public static void a(AnyThreadSink target, Object event) {
        target.sink.success(event);
    }

    public static void b(AnyThreadSink target, String code, String message, Object details) {
        target.sink.error(code, message, details);
    }
}
