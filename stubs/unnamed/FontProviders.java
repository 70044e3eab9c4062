// Stand-in for androidx.emoji2's DefaultEmojiCompatConfig lookup of the emoji font provider. The
// phone here has no downloadable-font provider, so none is found.
package unnamed;

import android.content.Context;

public final class FontProviders {
    private FontProviders() {
    }

    public static FontProviderEntry find(Context context) {
        return null;
    }
}
