// Stand-in for media3's MediaPeriodId (renamed Key): the period's uid, and whether it is an ad
// inside the period.
package unnamed;

import java.util.Objects;

public class Key {
    public final Object uid;
    public final int adGroupIndex;

    public Key(Object uid, int adGroupIndex) {
        this.uid = uid;
        this.adGroupIndex = adGroupIndex;
    }

    public boolean isNested() {
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Key && Objects.equals(uid, ((Key) other).uid)
                && adGroupIndex == ((Key) other).adGroupIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uid) * 31 + adGroupIndex;
    }
}
