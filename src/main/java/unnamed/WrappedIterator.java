/*
 * Iterates one of three multimap views over a delegate iterator, chosen by kind. Kind 0 walks map
 * entries and wraps each one through the AsMapView, kind 1 yields the keys of a KeySetView, and
 * kind 2 yields the values of a ValueCollection. Each removal lowers the owning multimap's
 * totalSize by the number of values removed, and kinds 0 and 1 also clear the removed key's value
 * collection. Kind 2 checks before each hasNext and next that the ValueCollection still holds the
 * collection it started with.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class WrappedIterator implements Iterator {

  public final int kind;
  public final Object owner;
  public final Iterator delegate;
  /**
   * Holds the value collection of the last entry in kind 0, the last entry in kind 1, or the
   * collection captured at creation in kind 2; null in kinds 0 and 1 blocks remove until next is
   * called again.
   */
  public Object lastValue;

  public WrappedIterator(ValueCollection owner) {
    this.kind = 2;
    this.owner = owner;
    Collection values = owner.values;
    this.lastValue = values;
    this.delegate = values instanceof List ? ((List) values).listIterator() : values.iterator();
  }

  // Fails when the wrapped collection was replaced since this iterator was created
  public void validateModCount() {
    ValueCollection collection = (ValueCollection) this.owner;
    collection.refreshIfEmpty();
    // The comparison is by reference, so it catches a replaced collection but not edits made to
    // the same one.
    if (collection.values != (Collection) this.lastValue) {
      Console.reportConcurrentModification();
    }
  }

  @Override
  public final boolean hasNext() {
      switch (kind) {
          default:
              this.validateModCount();
              return this.delegate.hasNext();

          case 0:
              return this.delegate.hasNext();

          case 1:
              return this.delegate.hasNext();
      }
  }

  @Override
  public final Object next() {
      switch (kind) {
          default:
              this.validateModCount();
              return this.delegate.next();

          case 0: {
              Map.Entry entry = (Map.Entry) this.delegate.next();
              this.lastValue = (Collection) entry.getValue();
              return ((AsMapView) this.owner).wrapEntry(entry);
          }

          case 1: {
              Map.Entry entry = (Map.Entry) this.delegate.next();
              this.lastValue = entry;
              return entry.getKey();
          }
      }
  }

  @Override
  public final void remove() {
      switch (kind) {
          default: {
              this.delegate.remove();
              ValueCollection collection = (ValueCollection) this.owner;
              // One value has left the multimap, so the total drops by one before removeIfEmpty
              // runs on the owner.
              collection.multimap.totalSize--;
              collection.removeIfEmpty();
              return;
          }

          case 0: {
              Checks.checkState("no calls to next() since the last call to remove()", (Collection) this.lastValue != null);
              this.delegate.remove();
              MapMultimap multimap = ((AsMapView) this.owner).multimap;
              int size = ((Collection) this.lastValue).size();
              // Example: removing a key that holds 3 values from a multimap with totalSize 10
              // leaves totalSize at 7, and the key's collection is cleared.
              multimap.totalSize -= size;
              ((Collection) this.lastValue).clear();
              this.lastValue = null;
              return;
          }

          case 1: {
              Checks.checkState("no calls to next() since the last call to remove()", (Map.Entry) this.lastValue != null);
              Collection value = (Collection) ((Map.Entry) this.lastValue).getValue();
              this.delegate.remove();
              MapMultimap multimap = ((KeySetView) this.owner).multimap;
              int size = value.size();
              multimap.totalSize -= size;
              value.clear();
              this.lastValue = null;
              return;
          }
      }
  }

  public WrappedIterator(ValueCollection owner, ListIterator delegate) {
    this.kind = 2;
    this.owner = owner;
    this.lastValue = owner.values;
    this.delegate = delegate;
  }

  /**
   * lastValue starts null, so calling remove before the first next fails its state check.
   */
  public WrappedIterator(KeySetView owner, Iterator delegate) {
    this.kind = 1;
    this.delegate = delegate;
    this.owner = owner;
  }

  public WrappedIterator(AsMapView owner) {
    this.kind = 0;
    this.owner = owner;
    this.delegate = owner.submap.entrySet().iterator();
  }
}
