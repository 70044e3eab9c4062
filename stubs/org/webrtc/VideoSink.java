// Stand-in for org.webrtc.VideoSink: takes video frames.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
