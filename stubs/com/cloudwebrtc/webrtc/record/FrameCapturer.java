// Stand-in for flutter_webrtc's FrameCapturer (saves one video frame to a file). a is the
// shrinker-made body of its posted detach from the video track; there is no track here.
package com.cloudwebrtc.webrtc.record;

public final class FrameCapturer {
    public boolean detached;

    public static void a(FrameCapturer capturer) {
        capturer.detached = true;
    }
}
