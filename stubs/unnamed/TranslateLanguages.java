// Stand-in for ML Kit's TranslateLanguage: the languages on-device translation supports.
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TranslateLanguages {
    private static final List<String> ALL = Collections.unmodifiableList(Arrays.asList(
            "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et", "fa",
            "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja", "ka", "kn",
            "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sq",
            "sv", "sw", "ta", "te", "th", "tl", "tr", "uk", "ur", "vi", "zh"));

    private TranslateLanguages() {
    }

    /** The tag itself when supported, else null. */
    public static String fromLanguageTag(String tag) {
        return ALL.contains(tag) ? tag : null;
    }

    public static List<String> getAllLanguages() {
        return ALL;
    }
}
