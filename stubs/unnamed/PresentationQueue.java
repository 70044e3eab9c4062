// Stand-in for media3's VideoFrameRenderControl (renamed PresentationQueue): the queued frame
// times, the pending format and offset changes, and the last frame released. render releases the
// frames whose time has come.
package unnamed;

public class PresentationQueue {
    public final Object frameRenderer;
    public final VideoFrameReleaseHelper releaseController;
    public final DisplayController displayController;
    public final LongRingBuffer frameTimestamps = new LongRingBuffer();
    public final TimedQueue formatChanges = new TimedQueue();
    public final TimedQueue offsetChanges = new TimedQueue();
    public long lastFrameUs = -9223372036854775807L;
    public long lastReleasedUs = -9223372036854775807L;
    public long releaseTimeUs = -9223372036854775807L;
    public long streamOffsetUs;

    public PresentationQueue(Object frameRenderer, VideoFrameReleaseHelper releaseController, DisplayController displayController) {
        this.frameRenderer = frameRenderer;
        this.releaseController = releaseController;
        this.displayController = displayController;
    }

    public void render(long positionUs, long elapsedRealtimeUs) throws FrameException {
        LongRingBuffer ring = frameTimestamps;
        long[] times = (long[]) ring.buffer;
        while (ring.size > 0 && times[ring.head] <= positionUs) {
            lastReleasedUs = times[ring.head];
            ring.head = ring.head + 1 & ring.mask;
            ring.size--;
        }
    }
}
