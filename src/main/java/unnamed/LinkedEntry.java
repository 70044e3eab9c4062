/*
 * Read-only map entry with next and prev links for a doubly linked chain; equality and hash use
 * both key and value.
 */
package unnamed;

import java.util.Map;

public final class LinkedEntry implements Map.Entry {
	public final Object key;
	public LinkedEntry next;
	public LinkedEntry prev;
	public final Object value;

	public LinkedEntry(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public final boolean equals(Object o) {
		if (o != this) {
			if (o instanceof LinkedEntry) {
				LinkedEntry entry = (LinkedEntry) o;
				// Key and value must be non-null, since equals and hashCode call them directly.
				// Only another LinkedEntry can compare equal.
				if (this.key.equals(entry.key) && this.value.equals(entry.value)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public final Object getKey() {
		return this.key;
	}

	@Override
	public final Object getValue() {
		return this.value;
	}

	@Override
	public final int hashCode() {
		return this.key.hashCode() ^ this.value.hashCode();
	}

	@Override
	public final Object setValue(Object obj) {
		// Entries are immutable, so this always throws.
		throw new UnsupportedOperationException("An entry modification is not supported");
	}

	@Override
	public final String toString() {
		return this.key + "=" + this.value;
	}
}
