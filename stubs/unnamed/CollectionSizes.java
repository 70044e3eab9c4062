// Stand-in for kotlin.collections.CollectionsKt.collectionSizeOrDefault(10): a collection's size, else 10.
package unnamed;

public final class CollectionSizes {
    private CollectionSizes() {
    }

    public static int sizeOrDefault(Iterable items) {
        return CapacityUtil.sizeOrDefault(items);
    }

    public static int defaultSize(Iterable items) {
        return sizeOrDefault(items);
    }
}
