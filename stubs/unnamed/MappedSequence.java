// Stand-in for kotlin.sequences' lazy sequences: kind 1 is a FilteringSequence that drops what the
// predicate holds for (filterNot / filterNotNull), kind 2 a TransformingSequence (map).
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

public final class MappedSequence implements Iterable {
    private final Iterable source;
    private final Function1 function;
    private final int kind;

    public MappedSequence(Iterable source, Function1 function, int kind) {
        this.source = source;
        this.function = function;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        ArrayList out = new ArrayList();
        for (Object item : source) {
            if (kind == 2) {
                out.add(function.invoke(item));
            } else if (!(Boolean) function.invoke(item)) {
                out.add(item);
            }
        }
        return out.iterator();
    }
}
