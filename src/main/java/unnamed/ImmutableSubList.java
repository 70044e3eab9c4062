/*
 * Maps index i to delegate position i + offset, and arrayStart and arrayEnd place the range inside
 * the delegate's shared backing array.
 */
package unnamed;

/**
 * A view of a range of another {@link FixedList}.
 */
public final class ImmutableSubList extends FixedList {
  public final FixedList delegate;
  public final transient int offset;
  public final transient int length;

  public ImmutableSubList(FixedList delegate, int offset, int length) {
    super(3);
    this.delegate = delegate;
    this.offset = offset;
    this.length = length;
  }

  public int arrayEnd() {
    return delegate.arrayStart() + offset + length;
  }

  public int arrayStart() {
    return delegate.arrayStart() + offset;
  }

  public Object get(int index) {
    // The bounds check is against this view's length, not the delegate's size.
    IndexChecks.checkElementIndex(index, length);
    return delegate.get(index + offset);
  }

  public Object[] backingArray() {
    return delegate.backingArray();
  }

  @Override
  public FixedList subList(int fromIndex, int toIndex) {
    // Narrowing builds directly on the delegate instead of wrapping this view. With offset 2,
    // subList(1, 3) returns delegate.subList(3, 5).
    IndexChecks.checkRange(fromIndex, toIndex, length);
    return delegate.subList(fromIndex + offset, toIndex + offset);
  }

  @Override
  public int size() {
    return length;
  }
}
