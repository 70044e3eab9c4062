// Stand-in for androidx TypefaceCompat.buildTypeface (renamed TypefaceBuilder): the typeface of the
// chosen font file.
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

public final class TypefaceBuilder {
    private TypefaceBuilder() {
    }

    public static Typeface create(Context context, FontResult[] fonts, int style) {
        FontResult font = fonts[style < fonts.length ? style : 0];
        if (font.uri == null || font.uri.getPath() == null) {
            return null;
        }
        return Typeface.createFromFile(new File(font.uri.getPath()));
    }
}
