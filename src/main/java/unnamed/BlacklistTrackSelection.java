/*
 * Keeps one selected track index and moves it only when that track is blacklisted at the current
 * elapsed-realtime clock; the selection reason is always 0 and the selection data always null.
 */
package unnamed;

import android.os.SystemClock;

import java.util.List;

public final class BlacklistTrackSelection extends BaseSelection {
    public int selectedIndex;

    @Override
    public int getSelectionReason() {
        return 0;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    @Override
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    public void updateSelection(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List list, SampleReader[] readers) {
        long nowMs = SystemClock.elapsedRealtime();
        // A selected track that is still allowed is kept, even if a higher track has become usable
        // again.
        if (!isBlacklisted(this.selectedIndex, nowMs)) {
            return;
        }
        // Fall back to the highest track that is not blacklisted
        for (int i = this.length - 1; i >= 0; i--) {
            if (!isBlacklisted(i, nowMs)) {
                this.selectedIndex = i;
                return;
            }
        }
        // Reached only when every track is blacklisted at this moment, leaving no index to fall
        // back to.
        RecorderDispatcher.throwIllegalStateEmpty();
    }

    public BlacklistTrackSelection(TrackGroup trackGroup, int[] tracks) {
        super(trackGroup, tracks);
    }
}
