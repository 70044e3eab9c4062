/*
 * Holds the context, timing, count and handler state for chat notifications, and creates its
 * DownloadCallback helper once, at construction.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class ChatNotifier {
    public final Context context;
    public boolean started;
    public long lastTimeMs;
    public Listener2 callback;
    public int count;
    public Handler handler;
    public DownloadCallback helper;

    public ChatNotifier(Context context) {
        this.context = context;
        helper = new DownloadCallback(context, (byte) 0);
    }
}
