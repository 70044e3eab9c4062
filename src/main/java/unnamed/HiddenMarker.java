package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The invisible marker (zero-width space, zero-width non-joiner, zero-width space) that
 * MessageSender appends to a plain text now and then, so the other side can tell the sender has
 * the app.
 */
public final class HiddenMarker {
    public static final String MARKER = "\u200b\u200c\u200b";
    /** A text that already ends in an invisible character gets no marker, so the marker stays its own. */
    public static final Set<Character> endChars = new HashSet<>(Arrays.asList('\u200b', '\u200c', '\u200d', '\u2060', '\ufeff'));

    private HiddenMarker() {
    }

    public static boolean isPresent(String body) {
        return body != null && body.contains(MARKER);
    }
}
