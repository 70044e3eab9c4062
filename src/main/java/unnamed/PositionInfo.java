/*
 * Immutable snapshot of a playback position: the media item and period with their uids, the
 * playback and content positions in milliseconds, and the ad group and ad indices. Two snapshots
 * are equal only when all nine fields match, and the hash code is built from those same fields.
 */
package unnamed;

import java.util.Objects;

public final class PositionInfo {
    public final Object windowUid;
    public final int mediaItemIndex;
    public final PlaylistItem tag;
    public final Object periodUid;
    public final int periodIndex;
    public final long positionMs;
    public final long contentPositionMs;
    public final int adGroupIndex;
    public final int adIndex;

    static {
        IntLists.of(0, 1, 2, 3, 4);
        ConstUtils.fieldKey(5);
        ConstUtils.fieldKey(6);
    }

    public PositionInfo(Object obj, int i, PlaylistItem playlistItem, Object obj2, int i2, long j, long j2, int i3, int i4) {
        // Both indices must be zero or more; the ad indices are not checked, and toString treats
        // an ad group of -1 as meaning no ad.
        Checks.checkArgument(i >= 0);
        Checks.checkArgument(i2 >= 0);
        this.windowUid = obj;
        this.mediaItemIndex = i;
        this.tag = playlistItem;
        this.periodUid = obj2;
        this.periodIndex = i2;
        this.positionMs = j;
        this.contentPositionMs = j2;
        this.adGroupIndex = i3;
        this.adIndex = i4;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PositionInfo.class != obj.getClass()) {
            return false;
        }
        PositionInfo positionInfo = (PositionInfo) obj;
        // Primitive fields are compared first, and the three object fields go through
        // Objects.equals, so null uids and tags compare equal to each other.
        return this.mediaItemIndex == positionInfo.mediaItemIndex && this.periodIndex == positionInfo.periodIndex && this.positionMs == positionInfo.positionMs && this.contentPositionMs == positionInfo.contentPositionMs && this.adGroupIndex == positionInfo.adGroupIndex && this.adIndex == positionInfo.adIndex && Objects.equals(this.tag, positionInfo.tag) && Objects.equals(this.windowUid, positionInfo.windowUid) && Objects.equals(this.periodUid, positionInfo.periodUid);
    }

    public final int hashCode() {
        Integer num = this.mediaItemIndex;
        Integer num2 = this.periodIndex;
        Long l2 = this.positionMs;
        Long l3 = this.contentPositionMs;
        // Hashes all nine fields, the same set equals compares, so equal snapshots always get
        // equal hash codes.
        return Objects.hash(this.windowUid, num, this.tag, this.periodUid, num2, l2, l3, this.adGroupIndex, this.adIndex);
    }

    public final String toString() {
        String str = "mediaItem=" + this.mediaItemIndex + ", period=" + this.periodIndex + ", pos=" + this.positionMs;
        int i = this.adGroupIndex;
        // With adGroupIndex -1 only "mediaItem=2, period=0, pos=1500" is printed; any other value
        // adds ", contentPos=…, adGroup=…, ad=…".
        return i == -1 ? str : new StringBuilder(str).append(", contentPos=").append(this.contentPositionMs).append(", adGroup=").append(i).append(", ad=").append(this.adIndex).toString();
    }
}
