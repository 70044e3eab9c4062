// Stand-in for kotlin.collections.CollectionsKt: listOf and the list builder's build().
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class RecordFormatter {
    private RecordFormatter() {
    }

    /** listOf(element): an immutable one-element list. */
    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    /** listOf(vararg elements). */
    public static List listOfAll(Object... elements) {
        return elements.length > 0 ? Arrays.asList(elements) : Collections.emptyList();
    }

    /** build(builder): the built list, read-only from now on. */
    public static List build(ThreadList builder) {
        return builder.build();
    }
}
