/*
 * Value holder for a list of tracks whose equality and hash depend only on that list. equals
 * compares exact classes, and hashCode mixes the class hash with the list's hash.
 */
package unnamed;

import java.util.List;

public final class NativeVideoTracks {
	public final List tracks;

	@Override
	public final boolean equals(Object o) {
		// A null argument or an object of any other class returns false before the identity check
		// is made.
		if (o != null && o.getClass().equals(NativeVideoTracks.class)) {
			if (this == o) {
				return true;
			} else {
				NativeVideoTracks trackData = (NativeVideoTracks)o;
				return Objects2.areEqual(this.tracks, trackData.tracks);
			}
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		int result = NativeVideoTracks.class.hashCode();
		int scaled = result * 31;
		return scaled + Objects2.hashOf(this.tracks);
	}

	@Override
	public final String toString() {
		return "NativeVideoTrackData(exoPlayerTracks=" + this.tracks + ")";
	}

	public NativeVideoTracks(List exoPlayerTracks) {
		this.tracks = exoPlayerTracks;
	}
}
