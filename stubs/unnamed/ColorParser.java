// Stand-in for media3's ColorParser.parseCssColor: a CSS colour as an ARGB int.
package unnamed;

import android.graphics.Color;

public final class ColorParser {
    private ColorParser() {
    }

    public static int parseCssColor(String value, boolean alphaAsFloat) {
        return Color.parseColor(value.trim());
    }
}
