/*
 * Presents a single-window timeline with its window trimmed to a start and end position. The
 * constructor validates and clamps the bounds once, and getPeriod and getWindow then rewrite the
 * delegate's values relative to the clipped start.
 */
package unnamed;

/** Wraps a single-window timeline, clipping its window to a specified time range. */
public final class ClippedTimeline extends ForwardingTimeline {
    public final long startUs;
    public final long endUs;
    public final long durationUs;
    public final boolean isDynamic;

    public ClippedTimeline(Timeline timeline, long startPositionUs, long endPositionUs) throws ClippingException {
        super(timeline);
        // An end of Long.MIN_VALUE means "up to the window's end"; any other end before the start
        // throws with reason 2.
        if (endPositionUs != Long.MIN_VALUE && endPositionUs < startPositionUs) {
            throw new ClippingException(startPositionUs, 2, endPositionUs);
        }
        int windowCount = timeline.getWindowCount();
        // Only a timeline with exactly one window and one period can be clipped; anything else
        // throws with reason 0.
        if (windowCount != 1 || timeline.getPeriodCount() != 1) {
            throw new ClippingException(0);
        }
        Window window = timeline.getWindow(0, new Window(), 0L);
        long startUs = Math.max(0L, startPositionUs);
        // A non-zero start needs a seekable window unless the window is a placeholder; otherwise
        // this throws with reason 1.
        if (!window.isPlaceholder && startUs != 0L && !window.isSeekable) {
            throw new ClippingException(1);
        }
        long endUs = endPositionUs == Long.MIN_VALUE
                ? window.durationUs : Math.max(0L, endPositionUs);
        // The clamping needs a known duration: with a 10,000,000 us window, start 2,000,000 and
        // end 15,000,000, endUs becomes 10,000,000.
        if (window.durationUs != -9223372036854775807L) {
            if (endUs > window.durationUs) endUs = window.durationUs;
            if (startUs > endUs) startUs = endUs;
        }
        this.startUs = startUs;
        this.endUs = endUs;
        // That example gives a duration of 8,000,000 us, while the special end value carries
        // through unchanged.
        this.durationUs = endUs == -9223372036854775807L ? -9223372036854775807L : (endUs - this.startUs);
        // Stays dynamic only when the clip does not cut the window's end short.
        this.isDynamic = window.isDynamic
                && (endUs == -9223372036854775807L || (window.durationUs != -9223372036854775807L && endUs == window.durationUs));
    }

    @Override
    public final Period getPeriod(int periodIndex, Period period, boolean setIds) {
        delegate.getPeriod(0, period, setIds);
        // A period at 0 in the window with a 2,000,000 us start gets -2,000,000, and its clipped
        // duration becomes 8,000,000 + 2,000,000 = 10,000,000.
        long positionInClippedWindowUs = period.positionInWindowUs - startUs;
        long clippedDurationUs = durationUs == -9223372036854775807L ? -9223372036854775807L
                : durationUs - positionInClippedWindowUs;
        period.set(period.id, period.uid, 0, clippedDurationUs, positionInClippedWindowUs, false);
        return period;
    }

    @Override
    public final Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        delegate.getWindow(0, window, 0L);
        window.positionInFirstPeriodUs += startUs;
        window.durationUs = durationUs;
        window.isDynamic = isDynamic;
        // The default position is forced into [startUs, endUs] and then made relative: a default
        // of 1,000,000 with a start of 2,000,000 becomes 0.
        if (window.defaultPositionUs != -9223372036854775807L) {
            window.defaultPositionUs = Math.max(window.defaultPositionUs, startUs);
            window.defaultPositionUs =
                    endUs == -9223372036854775807L ? window.defaultPositionUs : Math.min(window.defaultPositionUs,
                            endUs);
            window.defaultPositionUs -= startUs;
        }
        // Both wall-clock start times move later by the clipped start, converted to milliseconds;
        // the special value is left as is.
        long startMs = ConstUtils.usToMs(startUs);
        if (window.presentationStartTimeMs != -9223372036854775807L) {
            window.presentationStartTimeMs += startMs;
        }
        if (window.windowStartTimeMs != -9223372036854775807L) {
            window.windowStartTimeMs += startMs;
        }
        return window;
    }
}
