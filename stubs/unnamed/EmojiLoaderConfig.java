// Stand-in for androidx.emoji2's FontRequestEmojiCompatConfig loader (renamed EmojiLoaderConfig).
package unnamed;

import android.content.Context;

public class EmojiLoaderConfig {
    public final Context context;

    public EmojiLoaderConfig(Context context) {
        this.context = context;
    }
}
