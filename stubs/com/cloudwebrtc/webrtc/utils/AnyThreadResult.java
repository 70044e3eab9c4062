// Stand-in for flutter_webrtc's AnyThreadResult: a MethodChannel.Result answered from any thread.
// a and b are the shrinker-made bodies of its posted error and success calls.
package com.cloudwebrtc.webrtc.utils;

import unnamed.MethodResult;

public final class AnyThreadResult {
    public final MethodResult result;

    public AnyThreadResult(MethodResult result) {
        this.result = result;
    }

    public static void a(AnyThreadResult target, String code, String message, Object details) {
        target.result.error(code, message, details);
    }

    public static void b(AnyThreadResult target, Object value) {
        target.result.success(value);
    }
}
