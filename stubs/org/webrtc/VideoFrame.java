// Stand-in for org.webrtc.VideoFrame: the I420 buffer type the app's runnables release.
package org.webrtc;

public class VideoFrame {
    public interface I420Buffer {
        void release();
    }
}
