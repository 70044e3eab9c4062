// Stand-in for org.webrtc.VideoSource. b is the shrinker-made body of its frame sink: a frame
// goes to the native source when it is not muted. No native source is here, so the frame is
// counted only.
package org.webrtc;

public class VideoSource extends MediaSource {
    public long framesSeen;

    public static void b(VideoSource source, VideoFrame frame) {
        source.framesSeen++;
    }
}
