// Stand-in for androidx.emoji2's loader callback that shuts its executor down when the load ends
// (renamed FontLoadCallback).
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public class FontLoadCallback {
    public final BcError callback;
    public final ThreadPoolExecutor executor;

    public FontLoadCallback(BcError callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }
}
