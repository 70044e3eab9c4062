// Stand-in for org.webrtc.AudioTrack: an audio track and the sinks its PCM goes to. No peer
// connection plays here, so the sinks are only kept.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class AudioTrack extends MediaStreamTrack {
    public final CopyOnWriteArrayList<AudioTrackSink> sinks = new CopyOnWriteArrayList<>();

    public void addSink(AudioTrackSink sink) {
        sinks.addIfAbsent(sink);
    }

    public void removeSink(AudioTrackSink sink) {
        sinks.remove(sink);
    }
}
