package unnamed;

/**
 * Presents length elements of a parent FrozenList, starting at offset, without copying. Reads,
 * bounds and nested sublists are all turned into parent positions by adding offset, and the
 * parent's backing array is shared.
 */
public final class SubListView extends FrozenList {

    public final FrozenList parent;
    public final transient int offset;
    public final transient int length;

    public SubListView(FrozenList parent, int offset, int length) {
        super(1);
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int getEndIndex() {
        // With a parent start of 4, an offset of 2 and a length of 3, this gives 9.
        return this.parent.getStartIndex() + this.offset + this.length;
    }

    @Override
    public final int getStartIndex() {
        return this.parent.getStartIndex() + this.offset;
    }

    @Override
    public final Object get(int index) {
        // Indices are checked against this view's length, not the parent's.
        IndexChecks.checkElementIndex(index, this.length);
        FrozenList l = this.parent;
        // With offset 2, get(1) reads parent element 3.
        index += this.offset;
        return l.get(index);
    }

    @Override
    public final Object[] getInternalArray() {
        return this.parent.getInternalArray();
    }

    @Override
    public final FrozenList subList(int fromIndex, int toIndex) {
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, this.length);
        FrozenList l = this.parent;
        int i = this.offset;
        // Offsets add up, so a sublist of a view is taken straight from the parent instead of
        // stacking views.
        return l.subList(fromIndex + i, toIndex + i);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
