/*
 * Holds an immutable playback snapshot: a source key, four microsecond positions and five status
 * flags. The constructor rejects flag combinations that cannot occur together, and the with
 * methods return a changed copy, or the same instance when the value is unchanged.
 */
package unnamed;

public final class PlaybackState2
{
    public final PeriodKey source;
    public final long positionUs;
    public final long durationUs;
    public final long bufferedPositionUs;
    public final long contentPositionUs;
    public final boolean playWhenReady;
    public final boolean loading;
    public final boolean ready;
    public final boolean seeking;
    public final boolean ended;
    
    public PlaybackState2(final PeriodKey source, final long positionUs, final long durationUs, final long bufferedPositionUs, final long contentPositionUs, final boolean playWhenReady, final boolean loading, final boolean ready, final boolean seeking, final boolean ended) {
        // Rules kept: ended and seeking each require ready, and loading excludes ready, seeking
        // and ended; each copy made by a with method is checked again.
        Checks.checkArgument(!ended || ready);
        Checks.checkArgument(!seeking || ready);
        Checks.checkArgument(!loading || (!ready && !seeking && !ended));
        this.source = source;
        this.positionUs = positionUs;
        this.durationUs = durationUs;
        this.bufferedPositionUs = bufferedPositionUs;
        this.contentPositionUs = contentPositionUs;
        this.playWhenReady = playWhenReady;
        this.loading = loading;
        this.ready = ready;
        this.seeking = seeking;
        this.ended = ended;
    }
    
    public final PlaybackState2 withDurationUs(final long n) {
        // Returning this when the value is equal avoids allocating, so callers can compare results
        // by reference to detect a change.
        if (n == this.durationUs) {
            return this;
        }
        return new PlaybackState2(this.source, this.positionUs, n, this.bufferedPositionUs, this.contentPositionUs, this.playWhenReady, this.loading, this.ready, this.seeking, this.ended);
    }
    
    public final PlaybackState2 withPositionUs(final long n) {
        if (n == this.positionUs) {
            return this;
        }
        return new PlaybackState2(this.source, n, this.durationUs, this.bufferedPositionUs, this.contentPositionUs, this.playWhenReady, this.loading, this.ready, this.seeking, this.ended);
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            // The classes must match exactly, and source is compared last with equals.
            if (PlaybackState2.class == o.getClass()) {
                final PlaybackState2 playbackState2 = (PlaybackState2)o;
                return this.positionUs == playbackState2.positionUs && this.durationUs == playbackState2.durationUs && this.bufferedPositionUs == playbackState2.bufferedPositionUs && this.contentPositionUs == playbackState2.contentPositionUs && this.playWhenReady == playbackState2.playWhenReady && this.loading == playbackState2.loading && this.ready == playbackState2.ready && this.seeking == playbackState2.seeking && this.ended == playbackState2.ended && this.source.equals(playbackState2.source);
            }
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // Each long is cast to int, so only its low 32 bits count: a positionUs of 4294967301 adds
        // the same as 5. Equal states still hash the same, and the starting 527 is 17 * 31.
        return (((((((((this.source.hashCode() + 527) * 31 + (int)this.positionUs) * 31 + (int)this.durationUs) * 31 + (int)this.bufferedPositionUs) * 31 + (int)this.contentPositionUs) * 31 + (this.playWhenReady ? 1 : 0)) * 31 + (this.loading ? 1 : 0)) * 31 + (this.ready ? 1 : 0)) * 31 + (this.seeking ? 1 : 0)) * 31 + (this.ended ? 1 : 0);
    }
}
