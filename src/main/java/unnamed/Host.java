package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * What a paired computer's commands (CommandDispatcher) work on: the app's context, its message
 * store, and the desk's preferences, which remember the thread each named send went to.
 */
public final class Host {
    public final Context context;
    public final ArchiveStore repository;
    public final SharedPreferences prefs;

    public Host(Context context) {
        this.context = context;
        this.repository = new ArchiveStore(context);
        this.prefs = context.getSharedPreferences("desk", 0);
    }

    /** Deletes the conversations and their notifications, then tells the screens once; the count. */
    public int deleteThreads(List<Long> threads) {
        for (Long thread : threads) {
            repository.deleteConversation(thread);
            MessageNotifier.dismissNotification(context, thread);
        }
        Clock.ackAfter(-1L);
        return threads.size();
    }

    /** Remembers that the send named key made thread, so the same send is not made twice. */
    public void recordThread(long thread, String key) {
        prefs.edit().putLong("k:".concat(key), thread).apply();
    }
}
