// Stand-in for flutter_webrtc's GetUserMediaImpl. a is the shrinker-made body of a task it posts
// after a permission request: the request code's callback runs.
package com.cloudwebrtc.webrtc;

public class GetUserMediaImpl {
    public static void a(GetUserMediaImpl impl, Integer requestCode, Runnable callback) {
        callback.run();
    }
}
