/*
 * Walks an ImmutableList in both directions with a cursor from 0 to the size read at construction;
 * next reads at the cursor then advances, previous steps back then reads, and add and set always
 * throw.
 */
package unnamed;

import java.util.ListIterator;

/**
 * A read-only list iterator over an {@link ImmutableList}.
 */
public final class ReleaseListIterator extends AbstractListBase
  implements ListIterator {
  public final ImmutableList list;
  public final int size;
  public int index;

  public ReleaseListIterator(ImmutableList list, int index) {
    super(2);
    this.list = list;
    int size = list.size();
    // Any start from 0 to size passes; a start equal to size gives an iterator whose hasNext is
    // false at once.
    IndexChecks.checkPosition(index, size);
    this.size = size;
    this.index = index;
  }

  @Override
  public void add(Object o) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean hasNext() {
    return index < size;
  }

  @Override
  public boolean hasPrevious() {
    return index > 0;
  }

  @Override
  public Object next() {
    if (hasNext()) {
      return getItem(index++);
    }
    // Past either end, Log2.noSuchElement handles the failure; null comes back only if that call
    // returns.
    Log2.noSuchElement();
    return null;
  }

  @Override
  public int nextIndex() {
    return index;
  }

  @Override
  public Object previous() {
    if (hasPrevious()) {
      return getItem(--index);
    }
    Log2.noSuchElement();
    return null;
  }

    @Override
  public int previousIndex() {
    return index - 1;
  }

  @Override
  public void set(Object o) {
    throw new UnsupportedOperationException();
  }

  public Object getItem(int index) {
    return list.get(index);
  }
}
