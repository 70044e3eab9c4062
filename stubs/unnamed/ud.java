// Stand-in for kotlin.text.Charsets (renamed): a is UTF_8.
package unnamed;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class ud {
    public static final Charset a = Charsets.UTF_8;
}
