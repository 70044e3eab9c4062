/*
 * Looks up the index of each threads column once for a cursor, so rows can be read by position;
 * isUnread expects a cursor with that same column layout.
 */
package unnamed;

import android.database.Cursor;
import android.provider.Telephony;

/** Where the threads cursor keeps each column; -1 for a column it lacks. */
public final class ConversationColumns {
    public final int idColumn;
    public final int dateColumn;
    public final int countColumn;
    public final int recipientIdsColumn;
    public final int snippetColumn;
    public final int readColumn;
    public final int errorColumn;
    public final int attachmentColumn;

    /**
     * Cursor.getColumnIndex gives -1 for a name the cursor lacks, so a projection without a column
     * leaves its field at -1.
     */
    public ConversationColumns(Cursor cursor) {
        this.idColumn = cursor.getColumnIndex(Telephony.Threads._ID);
        this.dateColumn = cursor.getColumnIndex(Telephony.Threads.DATE);
        this.countColumn = cursor.getColumnIndex(Telephony.Threads.MESSAGE_COUNT);
        this.recipientIdsColumn = cursor.getColumnIndex(Telephony.Threads.RECIPIENT_IDS);
        this.snippetColumn = cursor.getColumnIndex(Telephony.Threads.SNIPPET);
        this.readColumn = cursor.getColumnIndex(Telephony.Threads.READ);
        this.errorColumn = cursor.getColumnIndex(Telephony.Threads.ERROR);
        this.attachmentColumn = cursor.getColumnIndex(Telephony.Threads.HAS_ATTACHMENT);
    }

    /**
     * With no read column a thread counts as read (readColumn -1 gives false without touching the
     * cursor); otherwise a stored 0 means unread.
     */
    public final boolean isUnread(Cursor cursor) {
        return readColumn >= 0 && cursor.getInt(readColumn) == 0;
    }
}
