package unnamed;

import android.net.Uri;

import java.util.Arrays;

/**
 * ads, ids and states are per-ad arrays indexed together. uris is built from ads, so it is not a
 * separate input.
 */
public final class AdGroup {
    public final int index;
    public final int[] states;
    public final AdPlaylistItem[] ads;
    public final long[] durationsUs;
    public final Uri[] uris;
    public final String[] contentTypes;
    public final AdMediaInfo[] ids;

    static {
        FieldKeys.declare(0, 1, 2, 3, 4);
        FieldKeys.declare(5, 6, 7, 8, 9);
        MediaUtil.keyFor(10);
        MediaUtil.keyFor(11);
    }

    /**
     * states, ads and ids must have the same length. durationsUs and contentTypes are not checked.
     * All arrays are stored by reference, not copied.
     */
    public AdGroup(int index, int[] states, AdPlaylistItem[] ads, long[] durationsUs, String[] contentTypes, AdMediaInfo[] ids) {
        Assertions.checkArgument(states.length == ads.length);
        Assertions.checkArgument(states.length == ids.length);
        this.index = index;
        this.states = states;
        this.ads = ads;
        this.durationsUs = durationsUs;
        this.uris = new Uri[ads.length];
        int i2 = 0;
        while (true) {
            Uri[] uriArr = this.uris;
            if (i2 < uriArr.length) {
                AdPlaylistItem ad = ads[i2];
                // uris matches ads slot by slot. An empty ad slot gives a null URI.
                uriArr[i2] = ad == null ? null : ad.uriHolder.uri;
                i2++;
            } else {
                this.contentTypes = contentTypes;
                this.ids = ids;
                return;
            }
        }
    }

    /**
     * Returns the first index after i whose state is 0 or 1, or states.length if there is none.
     * Pass -1 to search from the start. For example, states {2, 0} with i = -1 gives 1.
     */
    public final int nextAdIndexToPlay(int i) {
        int i3 = i + 1;
        while (true) {
            int[] states = this.states;
            if (i3 >= states.length || states[i3] == 0 || states[i3] == 1) {
                return i3;
            }
            i3++;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || AdGroup.class != obj.getClass()) {
            return false;
        }
        AdGroup adGroup = (AdGroup) obj;
        return this.index == adGroup.index && Arrays.equals(this.ads, adGroup.ads) && Arrays.equals(this.states, adGroup.states) && Arrays.equals(this.durationsUs, adGroup.durationsUs) && Arrays.equals(this.contentTypes, adGroup.contentTypes) && Arrays.equals(this.ids, adGroup.ids);
    }

    @Override
    public final int hashCode() {
        // 961 = 31² and 29791 = 31³, so this is a 31-based fold over index, ads, states,
        // durationsUs, contentTypes and ids. uris is left out, as in equals.
        return ((((((((((((this.index * 31) - 1) * 961) + Arrays.hashCode(this.ads)) * 31) + Arrays.hashCode(this.states)) * 31) + Arrays.hashCode(this.durationsUs)) * 29791) + Arrays.hashCode(this.contentTypes)) * 31) + Arrays.hashCode(this.ids)) * 31;
    }
}
