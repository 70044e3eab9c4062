// Stand-in for kotlin.text.StringsKt.take: the first count characters of a text.
package unnamed;

import kotlin.text.StringsKt;

public final class TextClip {
    private TextClip() {
    }

    public static String truncate(int count, String text) {
        return StringsKt.take(text, count);
    }
}
