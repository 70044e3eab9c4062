/*
 * Tracks a playback position by window index, start position and, for ads only, the media period
 * id, inside a TimelineHelper. isStillValid compares this position with a TimelineUpdate, and
 * updatePeriodIndex remaps the window index after the timeline changes, using the helper's shared
 * Window and Period objects as scratch.
 */
package unnamed;

public final class TimelinePosition {
    public final TimelineHelper owner;
    public final String mediaId;
    public int windowIndex;
    public long positionUs;
    public MediaPeriodId mediaPeriodId;
    public boolean isPrepared;
    public boolean isFinal;

    public TimelinePosition(TimelineHelper owner, String mediaId, int windowIndex, MediaPeriodId mediaPeriodId) {
        this.owner = owner;
        this.mediaId = mediaId;
        this.windowIndex = windowIndex;
        // -1 marks a position built without a period id; isStillValid then returns false for any
        // update that has an id.
        this.positionUs = mediaPeriodId == null ? -1L : mediaPeriodId.positionUs;

        // Content periods leave mediaPeriodId null, so only ad positions get the detailed checks
        // later.
        if (mediaPeriodId != null && mediaPeriodId.isAd()) {
            this.mediaPeriodId = mediaPeriodId;
        }
    }

    public final boolean isStillValid(TimelineUpdate update) {
        MediaPeriodId mediaPeriodId = update.mediaPeriodId;
        Timeline timeline = update.timeline;

        if (mediaPeriodId == null) {
            // Without a period id in the update, the result is true only when the window index
            // differs.
            return this.windowIndex != update.windowIndex;
        }

        long positionUs = this.positionUs;
        if (positionUs == -1L) {
            return false;
        }
        // An update later than this position returns true at once; earlier or equal ones go
        // through the ad checks below.
        if (mediaPeriodId.positionUs <= positionUs) {
            MediaPeriodId expected = this.mediaPeriodId;
            if (expected == null) {
                return false;
            }

            int offset = expected.adGroupIndex;

            int index = timeline.getIndexOfPeriod(mediaPeriodId.periodUid);
            int expectedIndex = timeline.getIndexOfPeriod(expected.periodUid);

            if (mediaPeriodId.positionUs < expected.positionUs || index < expectedIndex) {
                return false;
            }
            if (index <= expectedIndex) {
                if (mediaPeriodId.isAd()) {
                    int adGroupIndex = mediaPeriodId.adGroupIndex;
                    int adIndex = mediaPeriodId.adIndex;
                    // For an ad update in the same period, returns false unless it comes after the
                    // stored ad in (group, index) order: stored group 1 index 2 lets group 1 index
                    // 3 through but rejects index 2.
                    if (adGroupIndex <= offset && (adGroupIndex != offset || adIndex <= expected.adIndex)) {
                        return false;
                    }
                } else {
                    int nextAdGroupIndex = mediaPeriodId.nextAdGroupIndex;
                    // A content update is rejected when its next ad group is set and at or before
                    // the stored group.
                    if (nextAdGroupIndex != -1 && nextAdGroupIndex <= offset) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public final boolean updatePeriodIndex(Timeline oldTimeline, Timeline newTimeline) {
        int index = windowIndex;

        resolve:
        {
            if (index < oldTimeline.getWindowCount()) {
                // Each call overwrites the helper's window and period objects.
                Window window = owner.window;
                oldTimeline.getWindow(index, window);

                // Take the window of the first period of the old window that still exists
                for (int i = window.firstPeriodIndex; i <= window.lastPeriodIndex; i++) {
                    int newPeriodIndex = newTimeline.getIndexOfPeriod(oldTimeline.getUidOfPeriod(i));

                    if (newPeriodIndex != -1) {
                        // Takes the new window of the first old period, in period order, that
                        // still exists.
                        index = newTimeline.getPeriod(newPeriodIndex, owner.period, false).windowIndex;
                        break resolve;
                    }
                }

                index = -1;
            } else if (index >= newTimeline.getWindowCount()) {
                // Reached when the index is past the old timeline's windows; it is kept if still
                // within the new timeline's windows and set to -1 otherwise.
                index = -1;
            }
        }

        // Stored even when the method then returns false.
        this.windowIndex = index;
        if (index != -1) {
            MediaPeriodId mediaPeriodId = this.mediaPeriodId;
            // An ad position also needs its period to exist in the new timeline.
            if (mediaPeriodId == null || newTimeline.getIndexOfPeriod(mediaPeriodId.periodUid) != -1) {
                return true;
            }
        }

        return false;
    }
}
