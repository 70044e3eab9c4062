package unnamed;

import android.content.ContentValues;

/**
 * Stores a Google Messages conversation's row: which thread it belongs to, its title, group flag
 * and addresses. Run by NotificationBridge.mergeBusinessThreads before it folds stray threads in.
 */
public final class ThreadTask implements Runnable {
    public final MessageDatabase database;
    public final ParsedNotification parsed;
    public final long threadId;

    public ThreadTask(MessageDatabase database, ParsedNotification parsed, long threadId) {
        this.database = database;
        this.parsed = parsed;
        this.threadId = threadId;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
        values.put("conv", parsed.conversationId);
        values.put("thread", threadId);
        values.put("title", parsed.title);
        values.put("grp", parsed.group ? 1 : 0);
        // Joined with the unit separator, which MessageDatabase.getConversations splits on.
        values.put("addresses", CollectionUtils.joinToString(parsed.addresses, "\u001f", null, null, null, 62));
        values.put("updated", System.currentTimeMillis());
        // 5 = CONFLICT_REPLACE: the conversation's row is rewritten whole.
        database.getWritableDatabase().insertWithOnConflict("conv", null, values, 5);
    }
}
