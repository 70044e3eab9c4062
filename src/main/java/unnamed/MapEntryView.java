/*
 * Presents one key of a CompactMap as a Map.Entry, keeping the key and the array slot where it was
 * last seen. While the map has a delegate, reads and writes go through that map. Otherwise the
 * slot is checked again before each access, because entries may have moved or been removed since
 * this view was made.
 */
package unnamed;

import java.util.Map;

public final class MapEntryView extends EntryBase
{
    public final Object key;
    public final CompactMap map;
    public int index;
    
    public MapEntryView(final CompactMap map, final int index) {
        super(0);
        this.map = map;
        final Object sentinel = CompactMap.SENTINEL;
        this.key = map.keyArray()[index];
        this.index = index;
    }
    
    // Finds the key again if the map changed since this entry was made
    public final void refreshIndex() {
        // The cached slot is reused only when it is in range and still holds an equal key;
        // otherwise indexOf searches again and may give -1.
        if (this.index == -1 || this.index >= this.map.size() || !Equality.equal(this.key, this.map.keyArray()[this.index])) {
            final Object sentinel = CompactMap.SENTINEL;
            this.index = this.map.indexOf(this.key);
        }
    }
    
    @Override
    public final Object getKey() {
        return this.key;
    }
    
    @Override
    public final Object getValue() {
        final Map map = this.map.delegate();
        if (map != null) {
            return map.get(this.key);
        }
        this.refreshIndex();
        return (this.index == -1) ? null : this.map.valueArray()[this.index];
    }
    
    @Override
    public final Object setValue(final Object o) {
        final Map map = this.map.delegate();
        if (map != null) {
            return map.put(this.key, o);
        }
        this.refreshIndex();
        // When the key has gone from the map, setValue adds it back through put and returns null
        // as the old value.
        if (this.index == -1) {
            this.map.put(this.key, o);
            return null;
        }
        final Object o2 = this.map.valueArray()[this.index];
        this.map.valueArray()[this.index] = o;
        return o2;
    }
}
