/*
 * Wraps another PlaybackTimeline and answers every query by passing the same arguments to it and
 * returning its result unchanged. The count and window-navigation methods are final, so they
 * always match the delegate. getIndexOfPeriod, getPeriod, getUidOfPeriod and getWindow are left
 * open for subclasses to change what the wrapped timeline reports.
 */
package unnamed;

public abstract class ForwardingTimeline extends PlaybackTimeline {
    /**
     * Set once at construction; every answer comes from it unless a subclass overrides one of the
     * non-final methods.
     */
    public final PlaybackTimeline delegate;

    public ForwardingTimeline(PlaybackTimeline delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int getLastWindowIndex(boolean shuffleModeEnabled) {
        return this.delegate.getLastWindowIndex(shuffleModeEnabled);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return this.delegate.getIndexOfPeriod(uid);
    }

    @Override
    public final int getFirstWindowIndex(boolean shuffleModeEnabled) {
        return this.delegate.getFirstWindowIndex(shuffleModeEnabled);
    }

    @Override
    public final int getNextWindowIndex(int i, int i2, boolean shuffleModeEnabled) {
        return this.delegate.getNextWindowIndex(i, i2, shuffleModeEnabled);
    }

    @Override
    public PeriodInfo getPeriod(int i, PeriodInfo period, boolean setIds) {
        return this.delegate.getPeriod(i, period, setIds);
    }

    @Override
    public final int getPeriodCount() {
        return this.delegate.getPeriodCount();
    }

    @Override
    public final int getPreviousWindowIndex(int i, int i2) {
        return this.delegate.getPreviousWindowIndex(i, i2);
    }

    @Override
    public Object getUidOfPeriod(int i) {
        return this.delegate.getUidOfPeriod(i);
    }

    @Override
    public WindowInfo getWindow(int i, WindowInfo window, long defaultPositionProjectionUs) {
        return this.delegate.getWindow(i, window, defaultPositionProjectionUs);
    }

    @Override
    public final int getWindowCount() {
        return this.delegate.getWindowCount();
    }
}
