/*
 * Wraps one key of a CompactMap as a Map entry and caches the slot where that key sits in the
 * owner's parallel key and value arrays. Reads and writes go to the owner's delegate map whenever
 * delegate() returns one. Otherwise they go straight to the arrays, after ensureIndex re-validates
 * the cached slot.
 */
package unnamed;

import java.util.Map;

public final class CompactHashMapEntry extends BaseMapEntry {
   public final CompactMap owner;
   public final Object key;
   public int index;

   public CompactHashMapEntry(final CompactMap owner, final int index) {
      super(0);
      this.owner = owner;
      Object sentinel = CompactMap.SENTINEL;
      // The key is read once here, so index must be a valid slot at construction; later moves of
      // the key are recovered by ensureIndex.
      this.key = owner.keyArray()[index];
      this.index = index;
   }

   // Re-locates the entry if the map was modified since the index was recorded
   public final void ensureIndex() {
      // The cached slot is trusted only if it is in range and still holds an equal key; otherwise
      // indexOf searches again, and -1 means the key is gone.
      if (index == -1 || index >= owner.size() || !ObjectUtil.equal(this.key, owner.keyArray()[index])) {
         CompactMap map = owner;
         Object key = this.key;
         Object sentinel = CompactMap.SENTINEL;
         index = map.indexOf(key);
      }

   }

   @Override
   public Object getKey() {
      return this.key;
   }

   @Override
   public Object getValue() {
      Map delegateMap = owner.delegate();
      if (delegateMap != null) {
         return delegateMap.get(this.key);
      } else {
         this.ensureIndex();
         if (index == -1) {
            return null;
         } else {
            return owner.valueArray()[index];
         }
      }
   }

   @Override
   public Object setValue(final Object value) {
      Map delegateMap = owner.delegate();
      if (delegateMap != null) {
         return delegateMap.put(this.key, value);
      } else {
         this.ensureIndex();
         // A key removed from the map is put back with the new value, and setValue then reports no
         // previous value.
         if (index == -1) {
            owner.put(this.key, value);
            return null;
         } else {
            Object oldValue = owner.valueArray()[index];
            owner.valueArray()[index] = value;
            return oldValue;
         }
      }
   }
}
