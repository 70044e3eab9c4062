// Stand-in for kotlin.collections.CollectionsKt under another name: listOf and its kin.
package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class AddressFormat {
    private AddressFormat() {
    }

    public static List listOf(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static List listOf(Object[] elements) {
        return ArraysKt.asList(elements);
    }

    public static List listOfAll(Object[] elements) {
        return ArraysKt.asList(elements);
    }

    public static List listOfArray(Object[] elements) {
        return ArraysKt.asList(elements);
    }

    public static List asList(Object[] elements) {
        return ArraysKt.asList(elements);
    }

    public static List listOfOne(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static List singletonList(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static List toAddressList(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
