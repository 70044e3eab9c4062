/*
 * Seek map with three modes chosen at construction: mode 0 merges several seekable tracks, mode 1
 * reads a seek table from stream info, and any other mode returns one fixed point pair. seekSource
 * holds the mode's data (MultiTrackSource, StreamInfo or ConnectionPair), so the mode and the
 * source must match or the casts fail. In mode 1, durationUs is added to the table offsets as a
 * byte base, and the duration comes from the stream instead.
 */
package unnamed;

public class TimelineSeekMap implements Listener {

  public final long durationUs;
  public final Object seekSource;

  public int mode;

  public TimelineSeekMap(long durationUs) {
    // Delegating with 0 makes the fixed pair use SeekPoint.START.
    this(durationUs, 0L);
  }

  public TimelineSeekMap(Object seekSource, long durationUs, int mode) {
    this.mode = mode;
    this.seekSource = seekSource;
    this.durationUs = durationUs;
  }

  /**
   * Fixed mode 2 uses one point at time 0 and byte j2 as both ends of the pair, and isSeekable
   * reports false.
   */
  public TimelineSeekMap(long durationUs, long j2) {
    this.mode = 2;
    this.durationUs = durationUs;
    SeekPoint point = j2 == 0L ? SeekPoint.START : new SeekPoint(0L, j2);
    this.seekSource = new ConnectionPair(point, point);
  }

  @Override
  public final boolean isSeekable() {
    switch (this.mode) {
      case 0:
        return true;
      case 1:
        return true;
      default:
        return false;
    }
  }

  @Override
  public final ConnectionPair getSeekPoints(long timeUs) {
    int i = 1;
    switch (this.mode) {
      case 0:
        {
          // Picks the track whose first seek point lies earliest.
          MultiTrackSource composite = (MultiTrackSource) this.seekSource;
          // At least one track must exist; a strict comparison keeps the earlier track when
          // positions tie.
          ConnectionPair cPS = composite.tracks[0].getSeekPoints(timeUs);
          while (true) {
            SeekableTrack[] trackArr = composite.tracks;
            if (i >= trackArr.length) {
              return cPS;
            }
            ConnectionPair candidate = trackArr[i].getSeekPoints(timeUs);
            if (candidate.first.position < cPS.first.position) {
              cPS = candidate;
            }
            i++;
          }
        }
      case 1:
        {
          StreamInfo stream = (StreamInfo) this.seekSource;
          stream.seekTable.getClass();
          SeekTableHolder table = stream.seekTable;
          long[] sampleNumbers = (long[]) table.sampleNumbers;
          long[] offsets = (long[]) table.offsets;
          // The time becomes a sample number clamped to 0 through totalSamples - 1; e.g.
          // sampleRate 44100 and timeUs 500000 give sample 22050. In the -1 case, sample and
          // offset fall back to 0.
          int index = ConstUtils.binarySearchFloor(sampleNumbers, ConstUtils.constrain(stream.sampleRate * timeUs / 1000000L, 0L, stream.totalSamples - 1L), false);
          long sample = index == -1 ? 0L : sampleNumbers[index];
          long offset = index != -1 ? offsets[index] : 0L;
          int sampleRate = stream.sampleRate;
          long seekTimeUs = sample * 1000000L / sampleRate;
          long baseOffset = this.durationUs;
          SeekPoint point = new SeekPoint(seekTimeUs, offset + baseOffset);
          // Adds the next table entry when the found point is not exactly at timeUs and is not the
          // last entry.
          if (seekTimeUs != timeUs && index != sampleNumbers.length - 1) {
            int next = index + 1;
            SeekPoint nextPoint = new SeekPoint(sampleNumbers[next] * 1000000L / sampleRate, baseOffset + offsets[next]);
            return new ConnectionPair(point, nextPoint);
          }
          return new ConnectionPair(point, point);
        }
      default:
        return (ConnectionPair) this.seekSource;
    }
  }

  @Override
  public final long getDurationUs() {
    switch (this.mode) {
      case 0:
        return this.durationUs;
      case 1:
        return ((StreamInfo) this.seekSource).getDurationUs();
      default:
        return this.durationUs;
    }
  }
}
