/*
 * A FrameSink that sends frames to an output Surface through a VideoFrameReleaseHelper and a
 * PresentationQueue. The helper holds release timing, vsync tracking and the surface; the queue
 * holds frame timestamps and pending stream offset and size changes. queueFrame records a frame
 * and its timestamp, then schedules a SwitchRunnable on listenerExecutor. render hands the
 * playback position to the queue, and flush and reset return the helper and queue to start values.
 * Long.MIN_VALUE + 1 marks an unset time throughout.
 */
package unnamed;

import android.view.Surface;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.Executor;

public final class VideoRenderer implements FrameSink {
    public Surface outputSurface;
    public final VideoFrameReleaseHelper frameController;
    public final DisplayController displayController;
    public final PresentationQueue presentationQueue;
    public final ArrayDeque pendingFrames;
    public VideoFormat videoFormat;
    public long lastPositionUs;
    public OutputLayout outputLayout;
    public Executor listenerExecutor;
    public FrameListener frameListener;

    public VideoRenderer(VideoFrameReleaseHelper frameController, DisplayController displayController, Clock2 clock) {
        this.frameController = frameController;
        this.displayController = displayController;
        // The given clock is installed into the release helper, so the helper times frames against
        // it.
        frameController.clock = clock;
        // The queue receives this renderer wrapped in a TaggedHolder, along with the same helper
        // and display controller the renderer uses.
        presentationQueue = new PresentationQueue(new TaggedHolder(this), frameController, displayController);
        pendingFrames = new ArrayDeque<>();
        VideoFormatBuilder formatBuilder = new VideoFormatBuilder();
        videoFormat = new VideoFormat(formatBuilder);
        lastPositionUs = -9223372036854775807L;
        outputLayout = OutputLayout.DEFAULT;
        // Listener work starts on a SwitchableExecutor and moves to DirectExecutor.INSTANCE once
        // setOutputListener is called.
        listenerExecutor = new SwitchableExecutor(0);
        frameListener = new DefaultFrameListener();
    }

    @Override
    public final boolean isReady() {
        PresentationQueue queue = presentationQueue;
        long releaseTimeUs = queue.releaseTimeUs;
        // Ready only after signalEndOfStream has set releaseTimeUs and the queue has released up
        // to that time. queueFrame clears releaseTimeUs, so queuing another frame makes this false
        // again.
        return releaseTimeUs != -9223372036854775807L && queue.lastReleasedUs == releaseTimeUs;
    }

    @Override
    public final void clearOutputSurface() {
        outputSurface = null;
        frameController.setSurface(null);
    }

    @Override
    public final Surface getSurface() {
        Surface surface = outputSurface;
        // Fails when no output surface has been set.
        surface.getClass();
        return surface;
    }

    @Override
    public final void setOutputListener(PlayerOutputLayout layout) {
        outputLayout = layout;
        listenerExecutor = DirectExecutor.INSTANCE;
    }

    @Override
    public final boolean queueFrame(long timestampUs, VideoFrame frame) {
        // pendingFrames and the timestamp ring each gain exactly one entry per call.
        pendingFrames.add(frame);
        PresentationQueue queue = presentationQueue;
        LongRingBuffer frameTimestamps = queue.frameTimestamps;
        int size = frameTimestamps.size;
        long[] timestamps = (long[]) frameTimestamps.buffer;
        // A full ring doubles while keeping order. For example, capacity 8 with head 5 copies
        // slots 5..7 to 0..2 and slots 0..4 to 3..7, then sets head 0, tail 7 and mask 15.
        if (size == timestamps.length) {
            int newCapacity = timestamps.length << 1;
            // Doubling a 2^30 capacity overflows to a negative int, which is handed to
            // RecorderDispatcher.throwIllegalStateEmpty instead of being allocated.
            if (newCapacity < 0) {
                RecorderDispatcher.throwIllegalStateEmpty();
                return false;
            }

            long[] newTimestamps = new long[newCapacity];
            int length = timestamps.length;
            int head = frameTimestamps.head;
            int headLength = length - head;
            System.arraycopy(timestamps, head, newTimestamps, 0, headLength);
            System.arraycopy((long[]) frameTimestamps.buffer, 0, newTimestamps, headLength, head);
            frameTimestamps.head = 0;
            size = frameTimestamps.size;
            frameTimestamps.tail = size - 1;
            frameTimestamps.buffer = newTimestamps;
            frameTimestamps.mask = newCapacity - 1;
            timestamps = newTimestamps;
        }

        // Masking wraps tail within the power-of-two capacity; after a flush, tail -1 makes the
        // first write land in slot 0.
        timestamps[frameTimestamps.tail = frameTimestamps.tail + 1 & frameTimestamps.mask] = timestampUs;
        frameTimestamps.size = size + 1;
        queue.lastFrameUs = timestampUs;
        // A new frame cancels any end-of-stream release time, so isReady reports false until end
        // of stream is signalled again.
        queue.releaseTimeUs = -9223372036854775807L;
        listenerExecutor.execute(new SwitchRunnable(7, this));
        return true;
    }

    @Override
    public final boolean isInputFormatSupported(VideoFormat format) {
        // Every format is accepted.
        return true;
    }

    @Override
    public final void flush(boolean resetPosition) {
        // Only a position reset clears the helper's vsync and timing state. releaseMode is capped
        // at 1, so 2 drops to 1 and 0 stays 0.
        if (resetPosition) {
            VideoFrameReleaseHelper frameController = this.frameController;
            frameController.vsyncTracker.reset();
            frameController.lastPresentationTimeUs = -9223372036854775807L;
            frameController.frameStartTimeUs = -9223372036854775807L;
            frameController.releaseMode = Math.min(frameController.releaseMode, 1);
            frameController.deadlineMs = -9223372036854775807L;
        }

        displayController.reset();
        PresentationQueue presentationQueue = this.presentationQueue;
        TimedQueue formatChanges = presentationQueue.formatChanges;
        LongRingBuffer frameTimestamps = presentationQueue.frameTimestamps;
        // The ring is emptied in place and keeps its capacity; tail -1 makes the next write go to
        // slot 0.
        frameTimestamps.head = 0;
        frameTimestamps.tail = -1;
        frameTimestamps.size = 0;
        presentationQueue.lastFrameUs = -9223372036854775807L;
        presentationQueue.lastReleasedUs = -9223372036854775807L;
        presentationQueue.releaseTimeUs = -9223372036854775807L;
        TimedQueue offsetChanges = presentationQueue.offsetChanges;
        // Every pending offset change but the last one polled is discarded, and that last one
        // becomes streamOffsetUs at once. With three pending, two are dropped and the third is
        // stored.
        if (offsetChanges.size() > 0) {
            Checks.checkState(offsetChanges.size() > 0);
            while (offsetChanges.size() > 1) {
                offsetChanges.poll();
            }
            Object offset = offsetChanges.poll();
            offset.getClass();
            presentationQueue.streamOffsetUs = (Long) offset;
        }

        // Format changes collapse the same way, but the survivor is queued again at time 0 rather
        // than applied directly.
        if (formatChanges.size() > 0) {
            Checks.checkState(formatChanges.size() > 0);
            while (formatChanges.size() > 1) {
                formatChanges.poll();
            }
            Object change = formatChanges.poll();
            change.getClass();
            formatChanges.add(0L, (FormatChange) change);
        }

        // Pending frames are dropped only after the queue's timing state has been reset.
        pendingFrames.clear();
    }

    @Override
    public final void setStreamOffsets(List offsetsUs) {
        // Unsupported: this call always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void reset() {
        displayController.reset();
        VideoFrameReleaseHelper frameController = this.frameController;
        // Stopping clears only started and deadlineMs; the frame times kept by the helper stay as
        // they are.
        frameController.started = false;
        frameController.deadlineMs = -9223372036854775807L;
        VsyncFrameTracker tracker = frameController.vsyncTracker;
        tracker.enabled = false;
        FrameCallbackBase frameCallback = tracker.vsyncListener;
        // The vsync listener is stopped only when one exists, before the tracker itself is
        // stopped.
        if (frameCallback != null) {
            frameCallback.stopListening();
        }

        tracker.stop();
    }

    /**
     * release does nothing.
     */
    @Override
    public final void release() {
    }

    @Override
    public final void signalEndOfStream() {
        PresentationQueue presentationQueue = this.presentationQueue;
        long lastFrameUs = presentationQueue.lastFrameUs;
        // With no frame queued, both times become Long.MIN_VALUE. releaseTimeUs then equals
        // lastReleasedUs, so isReady turns true at once; otherwise readiness waits for the last
        // queued frame to be released.
        if (lastFrameUs == -9223372036854775807L) {
            lastFrameUs = Long.MIN_VALUE;
            presentationQueue.lastFrameUs = Long.MIN_VALUE;
            presentationQueue.lastReleasedUs = Long.MIN_VALUE;
        }

        presentationQueue.releaseTimeUs = lastFrameUs;
    }

    @Override
    public final boolean isReadyForFrames() {
        return true;
    }

    @Override
    public final void onDisabled() {
        displayController.reset();
        // After the display controller is reset, the helper's start method runs.
        frameController.start();
    }

    @Override
    public final void onInputFormatChanged(VideoFormat format, long timestampUs, int startMode, List timestampsUs) {
        // Only an empty timestamp list is accepted; checkArgument rejects any other.
        Checks.checkArgument(timestampsUs.isEmpty());
        int width = format.width;
        int height = format.height;
        VideoFormat currentFormat = this.videoFormat;
        PresentationQueue queue = presentationQueue;
        // A size change is queued to take effect one microsecond after the last queued frame, or
        // at 0 when none is known. For example, a last frame at 40000 gives 40001.
        if (width != currentFormat.width || height != currentFormat.height) {
            TimedQueue formatChanges = queue.formatChanges;
            long lastFrameUs = queue.lastFrameUs;
            formatChanges.add(lastFrameUs == -9223372036854775807L ? 0L : lastFrameUs + 1L, new FormatChange(width, height));
        }

        float frameRate = format.frameRate;
        // The frame rate is compared against the old format, so this check must come before
        // videoFormat is replaced below.
        if (frameRate != this.videoFormat.frameRate) {
            frameController.setFrameRate(frameRate);
        }

        videoFormat = format;

        // With an empty ring, a new position takes effect at once and passes startMode to the
        // display controller. Otherwise the offset is queued after the last frame, or at a fixed
        // large negative time when no frame time is known.
        if (timestampUs != lastPositionUs) {
            if (queue.frameTimestamps.size == 0) {
                queue.displayController.onFrame(startMode);
                queue.streamOffsetUs = timestampUs;
            } else {
                TimedQueue offsetChanges = queue.offsetChanges;
                long lastFrameUs = queue.lastFrameUs;
                offsetChanges.add(lastFrameUs == -9223372036854775807L ? -4611686018427387904L : lastFrameUs + 1L, timestampUs);
            }

            // lastPositionUs changes only here, so repeated calls with the same timestamp queue no
            // offset.
            this.lastPositionUs = timestampUs;
        }
    }

    @Override
    public final void setPlaybackSpeed(float speed) {
        frameController.setPlaybackSpeed(speed);
    }

    @Override
    public final boolean isReadyToRelease(boolean bufferRequested) {
        // The answer comes entirely from the helper's deadline wait check.
        return frameController.isWaitingForDeadline(bufferRequested);
    }

    @Override
    public final void setStartPosition(long timeUs) {
        // Unsupported: this call always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void prepare() {
        // Unsupported: this call always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setRendererListener(FrameListener listener) {
        frameListener = listener;
    }

    @Override
    public final void enable(boolean joining) {
        frameController.scheduleTimeout(joining);
    }

    @Override
    public final void onStarted() {
        VideoFrameReleaseHelper controller = frameController;
        // Only mode 0 is raised to 1; any higher mode is left as it is.
        if (controller.releaseMode == 0) {
            controller.releaseMode = 1;
        }
    }

    @Override
    public final void setReleaseMode(int mode) {
        VsyncFrameTracker tracker = frameController.vsyncTracker;
        // The tracker is re-enabled only when the mode actually changes.
        if (tracker.mode == mode) {
            return;
        }

        tracker.mode = mode;
        tracker.setEnabled(true);
    }

    @Override
    public final void render(long positionUs, long elapsedRealtimeUs) throws RenderException {
        try {
            // A FrameException from the queue is rethrown as a RenderException that carries the
            // current format.
            presentationQueue.render(positionUs, elapsedRealtimeUs);
        } catch (FrameException e) {
            throw new RenderException(e, videoFormat);
        }
    }

    @Override
    public final void setOutputSurface(Surface surface, OutputListener listener) {
        // The surface is kept here for getSurface and also handed to the helper; the listener
        // argument is not stored.
        outputSurface = surface;
        frameController.setSurface(surface);
    }
}
