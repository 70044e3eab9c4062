// Stand-in for kotlin.collections.EmptyMap under the name ChannelCallHandler uses: the empty map.
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyArgs {
    private EmptyArgs() {
    }

    public static final Map INSTANCE = Collections.emptyMap();
}
