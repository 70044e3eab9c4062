// Stand-in for Guava's Ascii.toUpperCase as media3 applies it to country codes (renamed CountryCodes).
package unnamed;

import java.util.Locale;

public final class CountryCodes {
    private CountryCodes() {
    }

    public static String normalize(String code) {
        return code.toUpperCase(Locale.ROOT);
    }
}
