/*
 * Decides what to do with each video frame and when to release it. It works from the frame's
 * presentation time, the playback position, elapsed real time, playback speed, a release mode and
 * an optional join deadline. getReleaseAction returns a code from 0 to 5 and fills a
 * FrameReleaseResult; on its timed path it gets a release time from adjustReleaseTime, smoothed
 * against earlier frames and aligned to display vsync. Both methods share VsyncFrameTracker state:
 * getReleaseAction feeds each new presentation time into the tracker's FrameIntervalEstimator, and
 * adjustReleaseTime reads the averaged frame duration back. start, setSurface, setMode,
 * setFrameRate and setPlaybackSpeed reset or reconfigure that shared state.
 */
package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.Surface;

public final class VideoFrameReleaseHelper {
    public Clock2 clock;
    public boolean frameDropped;
    public boolean hasSurface;
    public boolean joinFlag;
    /**
     * Presentation time of the last frame fed to the estimator; a repeated value skips the update.
     * In this class, -9223372036854775807L marks a time field as unset.
     */
    public long lastPresentationTimeUs = -9223372036854775807L;
    public int releaseMode;
    public final FrameRenderer renderer;
    public boolean started;
    public final long timeoutUs;
    public final VsyncFrameTracker vsyncTracker;
    /**
     * Set in start to ConstUtils.toMicros(SystemClock.elapsedRealtime()). Mode 3 subtracts it from
     * the same expression and compares the result with 100000.
     */
    public long startTimeMs;
    /**
     * Position of the first getReleaseAction call made while started; frames at exactly this
     * position skip the timed release path.
     */
    public long frameStartTimeUs = -9223372036854775807L;
    public long deadlineMs = -9223372036854775807L;
    public float playbackSpeed = 1.0f;

    public VideoFrameReleaseHelper(Context context, FrameRenderer frameRenderer, long j) {
        this.renderer = frameRenderer;
        this.timeoutUs = j;
        this.vsyncTracker = new VsyncFrameTracker(context);
        this.releaseMode = 0;
        this.clock = Clock2.SYSTEM;
    }

    // Smooths the release time against the previous sample and snaps it to the display's vsync grid.
    private long adjustReleaseTime(long j, long j2) {
        long j4;
        long j5;
        long j6;
        VsyncFrameTracker vsyncFrameTracker = this.vsyncTracker;
        // With a previous sample, this predicts the release time as the previous release plus
        // media time elapsed divided by speed. Elapsed time is frames since then times the
        // averaged frame duration once the stable queue is full; otherwise it is the
        // presentation-time difference converted from µs to ns.
        if (vsyncFrameTracker.previousSampleFrameIndex != -1) {
            float f;
            float f2;
            if (vsyncFrameTracker.estimator.stableTimestamps.isFull()) {
                FrameIntervalEstimator frameIntervalEstimator = vsyncFrameTracker.estimator;
                long frameDurationNs;
                if (frameIntervalEstimator.stableTimestamps.isFull()) {
                    TimestampQueue timestampQueue = frameIntervalEstimator.stableTimestamps;
                    long durationCount = timestampQueue.durationCount;
                    frameDurationNs = durationCount == 0 ? 0 : timestampQueue.durationSumNs / durationCount;
                } else {
                    frameDurationNs = -9223372036854775807L;
                }
                f = (vsyncFrameTracker.frameIndex - vsyncFrameTracker.previousSampleFrameIndex) * frameDurationNs;
                f2 = vsyncFrameTracker.playbackSpeed;
            } else {
                f = (j - vsyncFrameTracker.previousSamplePresentationTimeUs) * 1000;
                f2 = vsyncFrameTracker.playbackSpeed;
            }
            // Example: previous release at 5,000,000,000 ns, 33,333 µs later in media, at speed
            // 1.0, predicts 5,033,333,000 ns. A candidate of 5,040,000,000 ns is within 20,000,000
            // ns, so the prediction replaces it; a larger gap calls resetSync instead.
            long j7 = vsyncFrameTracker.previousSampleReleaseTimeNs + ((long) (f / f2));
            if (Math.abs(j2 - j7) <= 20000000) {
                j2 = j7;
            } else {
                vsyncFrameTracker.resetSync();
            }
        }
        // Records this frame as the current sample; getReleaseAction moves it into the
        // previous-sample fields when the next distinct presentation time arrives.
        vsyncFrameTracker.sampleFrameIndex = vsyncFrameTracker.frameIndex;
        vsyncFrameTracker.sampleReleaseTimeNs = j2;
        vsyncFrameTracker.samplePresentationTimeUs = j;
        FrameCallbackBase frameCallbackBase = vsyncFrameTracker.vsyncListener;
        if (frameCallbackBase != null) {
            long j8 = frameCallbackBase.frameTimeNanos;
            long j9 = vsyncFrameTracker.vsyncListener.frameIntervalNanos;
            if (j8 != -9223372036854775807L && j9 != -9223372036854775807L) {
                // Finds the vsyncs just before and after the target. Example with j8 = 0, j9 =
                // 16,666,666 and j2 = 40,000,000: j10 = 2 × 16,666,666 = 33,333,332, and since j2
                // is later than that, j5 = 33,333,332 and j6 = 49,999,998.
                long j10 = ((j2 - j8) / j9) * j9;
                long j11 = j8 + j10;
                long j12 = j10 + j8;
                if (j2 <= j11) {
                    j6 = j12;
                    j5 = j11 - j9;
                } else {
                    j5 = j12;
                    j6 = j9 + j12;
                }
                long j13 = j6 - j2;
                long j14 = j2 - j5;
                // j13 and j14 are the distances to the later and earlier vsync. Under a quarter
                // interval apart, the earlier adjustment is reused, or if it is 0, a
                // quarter-interval bias toward the closer side is taken. Between a quarter and a
                // half the adjustment is 0, and beyond that the earlier adjustment is kept.
                if (Math.abs(j13 - j14) < j9 / 2) {
                    if (Math.abs(j13 - j14) < j9 / 4) {
                        long j15 = vsyncFrameTracker.previousAdjustmentNs;
                        if (j15 != 0) {
                            j4 = j15;
                        } else {
                            j4 = j13 < j14 ? -(j9 / 4) : j9 / 4;
                        }
                    } else {
                        j4 = 0;
                    }
                    vsyncFrameTracker.adjustmentNs = j4;
                } else {
                    j4 = vsyncFrameTracker.previousAdjustmentNs;
                    vsyncFrameTracker.adjustmentNs = j4;
                }
                // Continuing the example: j13 = 9,999,998 and j14 = 6,666,668 differ by 3,333,330,
                // under a quarter interval, so with no earlier adjustment j4 = +4,166,666. Since
                // j13 + j4 ≥ j14, j5 is picked, and subtracting 80% of the interval (13,333,332)
                // returns 20,000,000 ns.
                j2 = (j13 + j4 >= j14 ? j5 : j6) - ((80 * j9) / 100);
            }
        }
        return j2;
    }

    /**
     * Takes the presentation time, the current position, an elapsed-real-time value in µs, a
     * position threshold used by mode 2, and two flags. Both result fields are first reset to the
     * unset marker, so releaseTimeNs stays unset unless the timed path runs.
     */
    public final int getReleaseAction(long j, long j2, long j3, long j4, boolean z, boolean z2, FrameReleaseResult frameReleaseResult) {
        frameReleaseResult.earlyUs = -9223372036854775807L;
        frameReleaseResult.releaseTimeNs = -9223372036854775807L;
        if (this.started && this.frameStartTimeUs == -9223372036854775807L) {
            this.frameStartTimeUs = j2;
        }
        // Runs once per distinct presentation time, so repeated calls for the same frame neither
        // advance the frame index nor add duplicate timestamps.
        if (this.lastPresentationTimeUs != j) {
            VsyncFrameTracker vsyncFrameTracker = this.vsyncTracker;
            long j5 = vsyncFrameTracker.sampleFrameIndex;
            if (j5 != -1) {
                vsyncFrameTracker.previousSampleFrameIndex = j5;
                vsyncFrameTracker.previousSampleReleaseTimeNs = vsyncFrameTracker.sampleReleaseTimeNs;
                vsyncFrameTracker.previousSamplePresentationTimeUs = vsyncFrameTracker.samplePresentationTimeUs;
                vsyncFrameTracker.previousAdjustmentNs = vsyncFrameTracker.adjustmentNs;
            }
            vsyncFrameTracker.frameIndex++;
            FrameIntervalEstimator frameIntervalEstimator = vsyncFrameTracker.estimator;
            // Timestamps are kept in ns. Each one goes into the stable queue. While that queue is
            // not full and an earlier timestamp exists, it also goes into the pending queue, which
            // replaces the stable one as soon as it fills.
            long j6 = j * 1000;
            frameIntervalEstimator.stableTimestamps.add(j6);
            if (frameIntervalEstimator.stableTimestamps.isFull()) {
                frameIntervalEstimator.switching = false;
            } else if (frameIntervalEstimator.lastTimestampNs != -9223372036854775807L) {
                // The pending queue restarts unless it is already switching with its latest flag cleared.
                boolean restartPending;
                if (frameIntervalEstimator.switching) {
                    TimestampQueue timestampQueue = frameIntervalEstimator.pendingTimestamps;
                    restartPending = timestampQueue.size == 0 ? false : timestampQueue.flags[(int) ((timestampQueue.size - 1) % 15)];
                } else {
                    restartPending = true;
                }
                if (restartPending) {
                    frameIntervalEstimator.pendingTimestamps.clear();
                    frameIntervalEstimator.pendingTimestamps.add(frameIntervalEstimator.lastTimestampNs);
                }
                frameIntervalEstimator.switching = true;
                frameIntervalEstimator.pendingTimestamps.add(j6);
            }
            if (frameIntervalEstimator.switching && frameIntervalEstimator.pendingTimestamps.isFull()) {
                TimestampQueue timestampQueue2 = frameIntervalEstimator.stableTimestamps;
                frameIntervalEstimator.stableTimestamps = frameIntervalEstimator.pendingTimestamps;
                frameIntervalEstimator.pendingTimestamps = timestampQueue2;
                frameIntervalEstimator.switching = false;
            }
            frameIntervalEstimator.lastTimestampNs = j6;
            frameIntervalEstimator.sampleCount = frameIntervalEstimator.stableTimestamps.isFull() ? 0 : frameIntervalEstimator.sampleCount + 1;
            vsyncFrameTracker.onEstimatorUpdated();
            this.lastPresentationTimeUs = j;
        }
        // Example: presentation 1,000,000 µs, position 900,000 µs and speed 2.0 give 50,000 µs
        // early; once started, 10,000 µs of real time since j3 leaves 40,000.
        long j7 = (long) (((double) (j - j2)) / this.playbackSpeed);
        if (this.started) {
            this.clock.getClass();
            j7 -= ConstUtils.toMicros(SystemClock.elapsedRealtime()) - j3;
        }
        frameReleaseResult.earlyUs = j7;
        // When z is true and z2 is false, only earlyUs is filled and the result is 3.
        if (!z || z2) {
            // Without a surface, the renderer is offered the frame first. If it declines, a
            // started frame less than 30,000 µs early gives 3. Otherwise the frame is marked
            // dropped, which isWaitingForDeadline reads later, and the result is 5.
            if (!this.hasSurface) {
                if (this.renderer.tryRenderFrame(j7, j2, z2, true)) {
                    return 4;
                }
                if (this.started && frameReleaseResult.earlyUs < 30000) {
                    return 3;
                }
                this.frameDropped = true;
                return 5;
            }
            boolean z3 = false;
            // The mode check applies only with no deadline set or while joining. Mode 0 returns 0
            // while started, mode 1 always does, and mode 2 does once the position reaches j4.
            // Mode 3 does only when started, past the first frame's position, over 30,000 µs late
            // and more than 100,000 µs after start.
            if (this.deadlineMs == -9223372036854775807L || this.joinFlag) {
                int i2 = this.releaseMode;
                if (i2 != 0) {
                    if (i2 == 1) {
                        z3 = true;
                    } else if (i2 != 2) {
                        if (i2 != 3) {
                            RecorderDispatcher.throwIllegalStateEmpty();
                            return 0;
                        }
                        this.clock.getClass();
                        long elapsedRealtime = ConstUtils.toMicros(SystemClock.elapsedRealtime()) - this.startTimeMs;
                        if (this.started) {
                            long j8 = this.frameStartTimeUs;
                            if (j8 != -9223372036854775807L && j8 != j2 && frameReleaseResult.earlyUs < -30000 && elapsedRealtime > 100000) {
                                z3 = true;
                            }
                        }
                    } else if (j2 >= j4) {
                        z3 = true;
                    }
                } else {
                    z3 = this.started;
                }
            }
            if (z3) {
                return 0;
            }
            // earlyUs is recomputed from the vsync-aligned release time, so the later thresholds
            // use the snapped time.
            if (this.started && j2 != this.frameStartTimeUs) {
                this.clock.getClass();
                long nanoTime = System.nanoTime();
                long adjustReleaseTime = adjustReleaseTime(j, nanoTime + (frameReleaseResult.earlyUs * 1000));
                frameReleaseResult.releaseTimeNs = adjustReleaseTime;
                frameReleaseResult.earlyUs = (adjustReleaseTime - nanoTime) / 1000;
                // z4 is true only while a deadline is set and joinFlag is false. It is passed to
                // the renderer, and it selects 3 rather than 2 for a frame more than 30,000 µs
                // late.
                boolean z4 = (this.deadlineMs == -9223372036854775807L || this.joinFlag) ? false : true;
                if (this.renderer.tryRenderFrame(frameReleaseResult.earlyUs, j2, z2, z4)) {
                    return 4;
                }
                if (frameReleaseResult.earlyUs < -30000 && !z2) {
                    return z4 ? 3 : 2;
                }
                // A frame due within 50,000 µs gives 1 with releaseTimeNs set; anything later, or
                // any call that skips the timed path, gives 5.
                if (frameReleaseResult.earlyUs <= 50000) {
                    return 1;
                }
            }
            return 5;
        }
        return 3;
    }

    /**
     * Returns true while a deadline is pending. When z is true and either the mode is 3 or a frame
     * was dropped without a surface, it clears the deadline and returns true at once. An expired
     * deadline is cleared and returns false.
     */
    public final boolean isWaitingForDeadline(boolean z) {
        if (z && (this.releaseMode == 3 || (!this.hasSurface && this.frameDropped))) {
            this.deadlineMs = -9223372036854775807L;
            return true;
        } else if (this.deadlineMs == -9223372036854775807L) {
            return false;
        } else {
            this.clock.getClass();
            if (SystemClock.elapsedRealtime() < this.deadlineMs) {
                return true;
            }
            this.deadlineMs = -9223372036854775807L;
            return false;
        }
    }

    /**
     * Sets joinFlag and a deadline of elapsedRealtime() plus timeoutUs, or clears the deadline
     * when timeoutUs is 0 or negative.
     */
    public final void scheduleTimeout(boolean z) {
        long j;
        this.joinFlag = z;
        if (this.timeoutUs > 0) {
            this.clock.getClass();
            j = SystemClock.elapsedRealtime() + this.timeoutUs;
        } else {
            j = -9223372036854775807L;
        }
        this.deadlineMs = j;
    }

    /**
     * Marks both this helper and the tracker started, resets sync, and attaches a vsync listener
     * before configure(false) runs.
     */
    public final void start() {
        this.started = true;
        this.clock.getClass();
        this.startTimeMs = ConstUtils.toMicros(SystemClock.elapsedRealtime());
        VsyncFrameTracker vsyncFrameTracker = this.vsyncTracker;
        vsyncFrameTracker.started = true;
        vsyncFrameTracker.resetSync();
        DisplayManager displayManager = (DisplayManager) vsyncFrameTracker.context.getSystemService(Context.DISPLAY_SERVICE);
        FrameCallbackBase frameCallbackBase = null;
        if (displayManager != null) {
            Choreographer choreographer;
            boolean samplingAvailable;
            // Choreographer.getInstance throws on a thread without a Looper. Vsync sampling is
            // then turned off with a warning and the listener stays null, so adjustReleaseTime
            // skips snapping.
            try {
                choreographer = Choreographer.getInstance();
                samplingAvailable = true;
            } catch (RuntimeException e) {
                LogUtils.warn("VideoFrameReleaseHelper", "Vsync sampling disabled due to platform error", e);
                choreographer = null;
                samplingAvailable = false;
            }
            if (samplingAvailable) {
                if (Build.VERSION.SDK_INT >= 33) {
                    frameCallbackBase = new VsyncDisplayListener(choreographer, displayManager);
                } else {
                    frameCallbackBase = new FrameReleaseTimer(choreographer, displayManager);
                }
            }
        }
        vsyncFrameTracker.vsyncListener = frameCallbackBase;
        if (frameCallbackBase != null) {
            frameCallbackBase.startListening();
        }
        vsyncFrameTracker.configure(false);
    }

    /**
     * Maps 0 to mode 1 and 1 to mode 0. An argument of 2 lowers mode 3 to 2 and leaves lower modes
     * alone. Other values go to RecorderDispatcher.throwIllegalStateEmpty and skip resetSync.
     */
    public final void setMode(int i) {
        if (i == 0) {
            this.releaseMode = 1;
        } else if (i == 1) {
            this.releaseMode = 0;
        } else if (i == 2) {
            this.releaseMode = Math.min(this.releaseMode, 2);
        } else {
            RecorderDispatcher.throwIllegalStateEmpty();
            return;
        }
        this.vsyncTracker.resetSync();
    }

    /**
     * Clears both timestamp queues and all estimator state before onEstimatorUpdated, so
     * frame-duration averaging starts over.
     */
    public final void setFrameRate(float f) {
        VsyncFrameTracker vsyncFrameTracker = this.vsyncTracker;
        vsyncFrameTracker.frameRate = f;
        FrameIntervalEstimator frameIntervalEstimator = vsyncFrameTracker.estimator;
        frameIntervalEstimator.stableTimestamps.clear();
        frameIntervalEstimator.pendingTimestamps.clear();
        frameIntervalEstimator.switching = false;
        frameIntervalEstimator.lastTimestampNs = -9223372036854775807L;
        frameIntervalEstimator.sampleCount = 0;
        vsyncFrameTracker.onEstimatorUpdated();
    }

    /**
     * Clears frameDropped. The tracker releases its old surface only when given a different one,
     * and the mode is capped at 1, turning modes 2 and 3 into 1.
     */
    public final void setSurface(Surface surface) {
        this.hasSurface = surface != null;
        this.frameDropped = false;
        VsyncFrameTracker vsyncFrameTracker = this.vsyncTracker;
        if (vsyncFrameTracker.surface != surface) {
            vsyncFrameTracker.releaseSurface();
            vsyncFrameTracker.surface = surface;
            vsyncFrameTracker.configure(true);
        }
        this.releaseMode = Math.min(this.releaseMode, 1);
    }

    /**
     * Speed must be positive; an unchanged value returns before the tracker is reconfigured.
     */
    public final void setPlaybackSpeed(float f) {
        Preconditions.checkArgument(f > 0.0f);
        if (f == this.playbackSpeed) {
            return;
        }
        this.playbackSpeed = f;
        VsyncFrameTracker vsyncFrameTracker = this.vsyncTracker;
        vsyncFrameTracker.playbackSpeed = f;
        vsyncFrameTracker.configure(false);
    }
}
