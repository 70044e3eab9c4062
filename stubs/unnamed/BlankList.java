// Stand-in for kotlin.collections.EmptyList: the shared empty list.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class BlankList {
    public static final List INSTANCE = Collections.emptyList();

    private BlankList() {
    }
}
