/*
 * Immutable key pairing an int level with a boolean flag, compared by value; DEFAULT holds level 0
 * with flag false.
 */
package unnamed;

public final class CacheKey {
	public static final CacheKey DEFAULT = new CacheKey(0, false);
	public final int level;
	public final boolean flag;

	public CacheKey(int level, boolean flag) {
		this.level = level;
		this.flag = flag;
	}

	@Override
	public final boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null || getClass() != object.getClass()) {
			return false;
		}
		CacheKey other = (CacheKey) object;
		return this.level == other.level && this.flag == other.flag;
	}

	@Override
	public final int hashCode() {
		// Shifts level left one bit and adds the flag, so level 3 with flag true gives 7; keys
		// that are equal always get the same hash.
		return (this.level << 1) + (this.flag ? 1 : 0);
	}
}
