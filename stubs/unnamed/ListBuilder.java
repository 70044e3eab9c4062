// Stand-in for Guava's ImmutableList.Builder.
package unnamed;

import java.util.ArrayList;

public final class ListBuilder {
    private final ArrayList<Object> items = new ArrayList<>();

    public ListBuilder add(Object item) {
        if (item == null) {
            throw new NullPointerException("at index " + items.size());
        }
        items.add(item);
        return this;
    }

    public Locale2 build() {
        return new Locale2(items.toArray());
    }
}
