// Stand-in for kotlin.text.Charsets: UTF-8.
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TextCharsets {
    public static final Charset TEXT = StandardCharsets.UTF_8;

    private TextCharsets() {
    }
}
