// Stand-in for media3's HandlerWrapper (renamed LooperHandler): posts to a Handler.
package unnamed;

import android.os.Handler;

public class LooperHandler {
    public final Handler handler;

    public LooperHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
