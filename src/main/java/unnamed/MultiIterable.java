/*
 * An iterable whose kind picks the iterator. Kind 0 gives PlainIterator, kind 1 gives
 * SteppingIterator, and any other value gives MappingIterator. Each call builds a fresh iterator
 * over this object, which reads source and parent through it.
 */
package unnamed;

import java.util.Iterator;

public final class MultiIterable implements IterableSource {
    public final int kind;
    public final Object source;
    public final ElementFunction parent;

    public MultiIterable(Object source, ElementFunction parent, int kind) {
        this.kind = kind;
        this.source = source;
        this.parent = parent;
    }

    @Override
    public Iterator iterator() {
        switch (kind) {
            case 0:
                return new PlainIterator(this);
            case 1:
                return new SteppingIterator(this);
            default:
                return new MappingIterator(this);
        }
    }
}
