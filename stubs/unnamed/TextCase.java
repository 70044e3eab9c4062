// Stand-in for Guava's Ascii.toLowerCase (renamed TextCase): lower case independent of locale.
package unnamed;

import java.util.Locale;

public final class TextCase {
    private TextCase() {
    }

    public static String toLowerInvariant(String text) {
        return text.toLowerCase(Locale.ROOT);
    }
}
