/*
 * FlatIterator whose next returns the current entry's value when type is 1 and defers to the
 * superclass otherwise.
 */
package unnamed;

public final class SingleValueIterator extends FlatIterator {
    public final int type;

    public SingleValueIterator(OuterIterator parent, int type) {
        super(parent, (byte) 0);
        this.type = type;
    }

    @Override
    public Object next() {
        switch (this.type) {
            case 1:
                return current().value;
            default:
                return super.next();
        }
    }
}
