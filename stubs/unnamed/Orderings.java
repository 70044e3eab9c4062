// Stand-in for the order ML Kit ranks its DelegateCreators by (renamed Orderings). The creators
// here carry no priority, so all rank the same.
package unnamed;

import java.util.Comparator;

public final class Orderings {
    public static final Comparator<Object> DELEGATE_PRIORITY = (first, second) -> 0;

    private Orderings() {
    }
}
