/*
 * Gives a collection base the usual Set rules for equality and hashing: two sets are equal when
 * their sizes match and one contains all of the other, and the hash is the sum of the element
 * hashes.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public abstract class AbstractSetBase extends CollectionBase implements Set {

  public transient CachedView backingMap;

  public AbstractSetBase(int var1) {
    super(var1);
  }

  @Override
  public final boolean equals(Object var1) {
    if (var1 == this) {
      return true;
    } else if (!(var1 instanceof Set)) {
      return false;
    } else {
      Set var6 = (Set)var1;

      try {
        int var5 = this.size();
        int var3 = var6.size();
        // With equal sizes, containing every element of the other set means both hold the same
        // elements; exceptions thrown by containsAll count as unequal.
        return var5 == var3 && this.containsAll(var6);
      } catch (NullPointerException var4) {
        return false;
      } catch (ClassCastException var5) {
        return false;
      }
    }
  }

  @Override
  public final int hashCode() {
    Iterator var2 = this.iterator();
    int var4 = 0;

    while (var2.hasNext()) {
      Object var3 = var2.next();
      int var1;
      if (var3 != null) {
        var1 = var3.hashCode();
      } else {
        var1 = 0;
      }

      // The sum wraps on int overflow, and null adds 0, so Integers {1, null, 2} hash to 3.
      var4 += var1;
    }

    return var4;
  }
}
