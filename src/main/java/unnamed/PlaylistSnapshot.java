/*
 * Holds final playlist fields set in one constructor call. Scalars are stored as given, the
 * collections pass through Defaults.copyOf or KeyMap.copyOf, and three values are derived:
 * endTimeUs from the last rendition or variant, durationUs clamped to that end, and hasPositionUs
 * from the requested duration. withUpdatedSegments hands back the same object.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/** A snapshot of the playlist and segments. */
public final class PlaylistSnapshot extends BasePlaylist {

  public final int segmentCount;

  public final long targetDurationUs;

  public final boolean hasEndTag;

  public final boolean isLive;

  public final int mediaSequence;

  public final long startTimeUs;

  public final int discontinuitySequence;

  public final long partTargetUs;

  public final long serverControlUs;

  public final boolean hasProgramDateTime;

  public final boolean hasIndependentSegments;

  public final DrmInitData drmInitData;

  public final Defaults variants;
  public final Defaults renditions;
  public final KeyMap encryptionKeys;
  public final Defaults trailers;

  public final long endTimeUs;
  public final long durationUs;
  public final boolean hasPositionUs;
  public final PlaylistType playlistType;

  public PlaylistSnapshot(
      int segmentCount,
      String name,
      List tags,
      long durationUs,
      boolean hasEndTag,
      long targetDurationUs,
      boolean isLive,
      int mediaSequence,
      long startTimeUs,
      int discontinuitySequence,
      long partTargetUs,
      long serverControlUs,
      boolean isComplete,
      boolean hasProgramDateTime,
      boolean hasIndependentSegments,
      DrmInitData drmInitData,
      List variants,
      List renditions,
      PlaylistType playlistType,
      Map encryptionKeyMap,
      List trailers) {
    super(name, tags, isComplete);

    this.segmentCount = segmentCount;
    this.targetDurationUs = targetDurationUs;
    this.hasEndTag = hasEndTag;
    this.isLive = isLive;
    this.mediaSequence = mediaSequence;
    this.startTimeUs = startTimeUs;
    this.discontinuitySequence = discontinuitySequence;
    this.partTargetUs = partTargetUs;
    this.serverControlUs = serverControlUs;
    this.hasProgramDateTime = hasProgramDateTime;
    this.hasIndependentSegments = hasIndependentSegments;
    this.drmInitData = drmInitData;
    this.variants = Defaults.copyOf(variants);
    this.renditions = Defaults.copyOf(renditions);
    this.encryptionKeys = KeyMap.copyOf(encryptionKeyMap);
    this.trailers = Defaults.copyOf(trailers);

    // Renditions take precedence over variants: the end time is the start plus the duration of the
    // last rendition, or of the last variant when there are no renditions. The argument lists are
    // read here, not the stored results.
    if (!renditions.isEmpty()) {
      Rendition rendition = (Rendition) Lists.getLast(renditions);
      this.endTimeUs = rendition.startTimeUs + rendition.durationUs;
    } else if (!variants.isEmpty()) {
      Variant variant = (Variant) Lists.getLast(variants);
      this.endTimeUs = variant.startTimeUs + variant.durationUs;
    } else {
      // Set default values if there aren't any variants or renditions.
      this.endTimeUs = 0;
    }

    // -9223372036854775807L marks an unset duration.
    if (durationUs != -9223372036854775807L) {
      // A non-negative duration is capped at the end time; a negative one counts back from the end
      // and floors at 0. Example with endTimeUs 10000000: 4000000 stays 4000000, -3000000 gives
      // 7000000 and -12000000 gives 0.
      if (durationUs >= 0) {
        this.durationUs = Math.min(endTimeUs, durationUs);
      } else {
        this.durationUs = Math.max(0, endTimeUs + durationUs);
      }
    } else {
      this.durationUs = -9223372036854775807L;
    }

    // The unqualified durationUs here is the constructor argument, not the clamped field, so any
    // negative request, the unset value included, gives false.
    this.hasPositionUs = !(durationUs < 0);
    this.playlistType = playlistType;
  }

  /**
   * Ignores the given segments and returns this object unchanged.
   */
  @Override
  public final Object withUpdatedSegments(List segments) {
    return this;
  }
}
