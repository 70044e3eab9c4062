// Stand-in for kotlin.text.Charsets (the UTF_8 default of Kotlin's readers), as the files name it.
package unnamed;

import java.nio.charset.Charset;

public final class CharsetDefaults {
    public static final Charset charset = kotlin.text.Charsets.UTF_8;

    private CharsetDefaults() {
    }
}
