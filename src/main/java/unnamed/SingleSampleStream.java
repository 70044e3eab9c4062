/*
 * Serves a playlist's segments as samples, one per entry of timesUs, through the SampleStream read
 * and skip calls. readData hands out the format first, then serializes the segment at readIndex
 * into the buffer with its time, and signals the end once the index reaches the array length.
 * updatePlaylist swaps in a new playlist and remaps readIndex from a pending seek or from the time
 * of the last sample read. The constructor also goes through it.
 */
package unnamed;

public final class SingleSampleStream implements SampleStream {
    public final TaggedHolder allocator;
    public int readIndex;
    public long[] timesUs;
    public final Format format;
    public Playlist playlist;
    public boolean formatKnown;
    /**
     * Holds the sentinel -9223372036854775807 when no seek is pending; updatePlaylist tests
     * against that value.
     */
    public long pendingSeekUs;
    public boolean formatSent;

    public SingleSampleStream(Playlist playlist, Format format, boolean formatKnown) {
        this.format = format;
        this.playlist = playlist;
        this.allocator = new TaggedHolder(20);
        this.pendingSeekUs = -9223372036854775807L;
        this.timesUs = playlist.timesUs;
        this.updatePlaylist(playlist, formatKnown);
    }

    /**
     * Moves readIndex forward to the index findIndex gives for positionUs, never backward, and
     * returns how many samples were passed. Going from 2 to 5 returns 3; a target behind the
     * current index returns 0.
     */
    @Override
    public final int skipData(long positionUs) {
        int newReadIndex = Math.max(this.readIndex, ConstUtils.findIndex(this.timesUs, positionUs, true));
        int skipped = newReadIndex - this.readIndex;
        this.readIndex = newReadIndex;
        return skipped;
    }

    public final void updatePlaylist(Playlist playlist, boolean formatKnown) {
        long offsetUs = -9223372036854775807L;
        // Remembers the time of the last sample handed out, so the read point can be found again
        // in the new timeline.
        if (this.readIndex != 0) {
            offsetUs = this.timesUs[this.readIndex - 1];
        }

        this.formatKnown = formatKnown;
        this.playlist = playlist;
        this.timesUs = playlist.timesUs;
        long pendingSeekUs = this.pendingSeekUs;
        if (pendingSeekUs != -9223372036854775807L) {
            this.readIndex = ConstUtils.findIndex(this.timesUs, pendingSeekUs, true);
            // The seek stays pending only when the format is known and the index lands past the
            // last sample; otherwise it is cleared to the sentinel.
            boolean canSeek = this.formatKnown && this.readIndex == this.timesUs.length;
            long localSeek2 = canSeek ? pendingSeekUs : -9223372036854775807L;
            this.pendingSeekUs = localSeek2;
        } else if (offsetUs != -9223372036854775807L) {
            this.readIndex = ConstUtils.findIndex(this.timesUs, offsetUs, false);
        }

    }

    @Override
    public final int readData(TaggedHolder formatHolder, BaseBuffer buffer, int readFlags) {
        int sampleIndex = this.readIndex;
        boolean endOfStream = sampleIndex == this.timesUs.length;
        // With every sample read and formatKnown false, the buffer gets flag 4 and the result is
        // -4.
        if (endOfStream && !this.formatKnown) {
            buffer.flags = 4;
            return -4;
        } else if ((readFlags & 2) == 0 && this.formatSent) {
            if (endOfStream) {
                // With every sample read and formatKnown true, -3 is returned and the buffer is
                // left untouched.
                return -3;
            } else {
                // Without flag 1 the index advances; with it, the same sample is returned again on
                // the next call.
                if ((readFlags & 1) == 0) {
                    ++this.readIndex;
                }

                // Flag 4 skips copying the payload, so only the time and the flags are set.
                if ((readFlags & 4) == 0) {
                    Segment segment = this.playlist.segments[sampleIndex];
                    byte[] serialized = this.allocator.serialize(segment);
                    buffer.reserve(serialized.length);
                    buffer.data.put(serialized);
                }

                buffer.timeUs = this.timesUs[sampleIndex];
                buffer.flags = 1;
                return -4;
            }
        } else {
            formatHolder.secondary = this.format;
            this.formatSent = true;
            return -5;
        }
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final void maybeThrowError() {
    }
}
