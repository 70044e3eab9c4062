// Stand-in for org.webrtc.MediaSource: the shrunk static that frees a native source by its handle
// (EventDispatchTask kind 3). There is no native WebRTC library here, so nothing is held to free.
package org.webrtc;

public class MediaSource {
    public static void a(long nativeSource) {
    }
}
