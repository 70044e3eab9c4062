// Stand-in for org.webrtc.VideoFileRenderer. d is the shrinker-made body of its frame task: the
// I420 frame is written to the file, then released. No file is written here; the buffer is
// released.
package org.webrtc;

public class VideoFileRenderer {
    public int framesWritten;

    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        renderer.framesWritten++;
    }
}
