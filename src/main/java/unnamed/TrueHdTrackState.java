/*
 * Holds the state for one track: its format, sample queue and output handle, a mutable index and
 * format holder, and a TrueHdDecoder that is created only when the format's MIME type is
 * audio/true-hd and is null otherwise.
 */
package unnamed;

public final class TrueHdTrackState {
    public final TrackFormat format;
    public final SampleQueue sampleQueue;
    public final TrueHdDecoder trueHdDecoder;
    public final Handle trackOutput;
    public int index;
    public FormatHolder formatHolder;

    public TrueHdTrackState(TrackFormat format, SampleQueue sampleQueue, Handle trackOutput) {
        this.format = format;
        this.sampleQueue = sampleQueue;
        this.trackOutput = trackOutput;
        this.trueHdDecoder = "audio/true-hd".equals(format.mediaFormat.mimeType) ? new TrueHdDecoder() : null;
    }
}
