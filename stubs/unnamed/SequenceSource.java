// Stand-in for kotlin.sequences.SequencesKt.asSequence(Iterator): a one-pass sequence over an iterator.
package unnamed;

import java.util.Iterator;

public final class SequenceSource {
    private SequenceSource() {
    }

    public static Iterable of(Iterator iterator) {
        boolean[] used = {false};
        return () -> {
            if (used[0]) throw new IllegalStateException("This sequence can be consumed only once.");
            used[0] = true;
            return iterator;
        };
    }
}
