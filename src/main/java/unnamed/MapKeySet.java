/*
 * Presents the keys of a FrozenMap as a set. Iteration and array copying go through the key list,
 * while membership and size are answered by the map.
 */
package unnamed;

import java.util.Iterator;

public final class MapKeySet extends ImmutableSetBase {
	public final transient FrozenMap map;
	public final transient FrozenList keyList;

	public MapKeySet(FrozenMap map, FrozenList keyList) {
		super(3);
		this.map = map;
		this.keyList = keyList;
	}

	@Override
	public final Iterator iterator() {
		return this.keyList.listIterator(0);
	}

	@Override
	public final int copyIntoArray(Object[] destination) {
		return this.keyList.copyIntoArray(destination);
	}

	@Override
	public final boolean contains(Object target) {
	    boolean hasKey;

		// Membership is judged by a non-null lookup result, so a key mapped to null would count as
		// absent.
		Object value = this.map.get(target);
		if (value != null) {
			hasKey = true;
		} else {
			hasKey = false;
		}

		return hasKey;
	}

	@Override
	public final int size() {
		int size = this.map.size;
		return size;
	}
}
