/*
 * Contract for a selection of tracks from one TrackGroup whose chosen track can change during
 * playback. Indices passed to getFormat and getIndexInTrackGroup range over the selection's own
 * length, while getFormatIndex takes an index within the track group. updateSelectedTrack and
 * getPreferredQueueSize both receive the playback position and the queue.
 */
package unnamed;

import java.util.List;

public interface TrackSelector {

    void enable();

    void disable();

    void onActiveChanged(boolean active);

    TrackGroup getTrackGroup();

    int length();

    Format getFormat(int index);

    int getIndexInTrackGroup(int index);

    int indexOf(Format format);

    int getFormatIndex(int trackGroupIndex);

    Format getSelectedFormat();

    int getSelectedIndex();

    int getSelectedIndexInTrackGroup();

    int getSelectionReason();

    Object getSelectionData();

    boolean blacklist(int index, long blacklistDurationMs);

    boolean isBlacklisted(int index, long nowMs);

    /**
     * Both playback callbacks do nothing by default, so implementations override them only when
     * they need them.
     */
    default void onPlaybackStarted() {
    }

    default void onPlaybackStopped() {
    }

    void setPlaybackSpeed(float playbackSpeed);

    void updateSelectedTrack(
            long playbackPositionUs,
            long periodDurationUs,
            long loadPositionUs,
            List queue,
            SampleReader[] mediaChunkIterators);

    int getPreferredQueueSize(long playbackPositionUs, List queue);

    // By default a load is never cancelled.
    default boolean shouldCancel(
            long playbackPositionUs, SequencedTask activeChunk, List queue) {
        return false;
    }
}
