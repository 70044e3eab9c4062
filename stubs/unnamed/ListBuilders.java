// Stand-in for kotlin.collections.CollectionsKt.build(ListBuilder): the built list, read-only from now on.
package unnamed;

public final class ListBuilders {
    private ListBuilders() {
    }

    public static ThreadList build(ThreadList builder) {
        return builder.build();
    }
}
