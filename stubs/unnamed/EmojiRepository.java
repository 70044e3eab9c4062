// Stand-in for EmojiCompat's MetadataRepo (renamed EmojiRepository): the emoji typeface and its
// metadata.
package unnamed;

import android.graphics.Typeface;

public final class EmojiRepository {
    public final Typeface typeface;
    public final Object metadata;

    public EmojiRepository(Typeface typeface, Object metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
