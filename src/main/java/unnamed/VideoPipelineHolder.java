/*
 * Assembles one video pipeline from a PipelineBuilder. It copies the context, callbacks, enabled
 * flag, clock and display controller from the builder, then builds a VideoRenderer from the
 * builder's frame release helper, that controller and that clock. Listeners go in a
 * CopyOnWriteArraySet and track renderers in a SparseArray; the remaining fields start at reset
 * values.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import java.util.concurrent.CopyOnWriteArraySet;

public final class VideoPipelineHolder {

    public final boolean enabled;
    public final Clock2 frameRateStrategy;
    public final long joiningDeadlineMs;
    public final DisplayController frameBuffer;
    public final VideoRenderer videoSink;
    public final CopyOnWriteArraySet listeners;
    public final Context context;
    public TimedQueue renderHelper;
    public final PlaybackCallbacks playbackCallbacks;
    public final SparseArray trackRenderers;
    public HandlerWrapper eventListener;
    public long lastPresentationTime;
    public int currentTrackIndex;
    public Pair pendingSurface;
    public int pendingStartCount;
    public int trackIndex;

    public VideoPipelineHolder(PipelineBuilder builder) {
        this.context = (Context) builder.context;
        this.renderHelper = new TimedQueue();
        PlaybackCallbacks callbacks = (PlaybackCallbacks) builder.playbackCallbacks;
        // getClass throws NullPointerException when the builder has no callbacks, so construction
        // fails before any field is set from them.
        callbacks.getClass();
        this.playbackCallbacks = callbacks;
        this.trackRenderers = new SparseArray();
        Formatter2 formatter = Defaults.FORMATTER;

        Locale2 locale = Locale2.INSTANCE;

        this.enabled = builder.enabled;
        this.frameRateStrategy = (Clock2) builder.clock;
        long joiningDeadline = builder.joiningDeadlineMs;

        // A set deadline is stored negated, so 500 becomes -500. The Long.MIN_VALUE + 1 value used
        // as the unset mark is kept as it is, because negating it would give Long.MAX_VALUE.
        if (joiningDeadline != -9223372036854775807L) {
            joiningDeadline = -joiningDeadline;
        } else {
            joiningDeadline = -9223372036854775807L;
        }

        this.joiningDeadlineMs = joiningDeadline;
        this.frameBuffer = (DisplayController) builder.frameBuffer;

        VideoFrameReleaseHelper frameController = (VideoFrameReleaseHelper) builder.result;
        DisplayController frameBuffer = this.frameBuffer;
        Clock2 frameRateStrategy = this.frameRateStrategy;

        this.videoSink = new VideoRenderer(frameController, frameBuffer, frameRateStrategy);
        this.listeners = new CopyOnWriteArraySet();

        VideoFormatBuilder formatBuilder = new VideoFormatBuilder();

        new VideoFormat(formatBuilder);

        this.lastPresentationTime = -9223372036854775807L;
        this.currentTrackIndex = -1;
        this.trackIndex = 0;
    }
}
