// Stand-in for kotlin.text.StringsKt.toLongOrNull: a decimal long, or null.
package unnamed;

import kotlin.text.StringsKt;

public final class LongParser {
    private LongParser() {
    }

    public static Long toLongOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }

    public static Long parseOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }

    public static Long parse(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
