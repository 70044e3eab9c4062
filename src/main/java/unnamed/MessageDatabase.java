/*
 * Stores conversations, messages and media parts in a SQLite database through SQLiteOpenHelper,
 * and answers the queries that list threads, messages and business senders. Rows in conv map a
 * conv key to a thread id, so queries reach a thread's messages by joining msg to conv on conv.
 * insertMessage holds most of the logic: it runs several duplicate checks against existing rows
 * before inserting, and returns true only for a new row. onCreate builds the first schema version
 * and then replays onUpgrade, so fresh and upgraded databases end with the same tables. Each query
 * closes its cursor, also when reading a row throws.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;


public final class MessageDatabase extends SQLiteOpenHelper {
    public static final Limit lock = new Limit(11);
    public static volatile MessageDatabase instance;

    /**
     * Writes one media part row, and mime must not be null because the getClass call throws on
     * null. Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a part with an existing id
     * replaces the old row instead of failing.
     */
    public final void insertPart(long j, String str, String str2, String str3, String str4, String str5, String str6) {
        str3.getClass();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Long.valueOf(j));
        contentValues.put("media", str);
        contentValues.put("key", str2);
        contentValues.put("mime", str3);
        contentValues.put("name", str4);
        contentValues.put("thumb", str5);
        contentValues.put("thumb_key", str6);
        writableDatabase.insertWithOnConflict("part", (String) null, contentValues, 5);
    }

    /**
     * Returns up to i messages of thread j, newest first, reached through the conv join. A row
     * whose conv or text is null throws NullPointerException at the getClass checks; closeFinally
     * then closes the cursor and the error is rethrown. Columns out and read hold 1 for true, and
     * any other value reads as false.
     */
    public final ThreadList getMessages(int i, long j) throws IOException {
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT m.id, m.conv, m.text, m.time, m.sender, m.address, m.out, m.read, m.status, m.media, m.reactions FROM msg m JOIN conv c ON c.conv = m.conv WHERE c.thread = ? ORDER BY m.time DESC LIMIT ?", new String[]{String.valueOf(j), String.valueOf(i)});
        ThreadList result;
        try {
            ThreadList threadList = new ThreadList(10);
            while (rawQuery.moveToNext()) {
                long j3 = rawQuery.getLong(0);
                String string = rawQuery.getString(1);
                string.getClass();
                String string2 = rawQuery.getString(2);
                string2.getClass();
                threadList.add(new Message(j3, string, string2, rawQuery.getLong(3), rawQuery.getString(4), rawQuery.getString(5), rawQuery.getInt(6) == 1, rawQuery.getInt(7) == 1, rawQuery.getString(8), rawQuery.getString(9), rawQuery.getString(10)));
            }
            result = ListBuilders.build(threadList);
        } catch (Throwable th) {
            CloseHelper.closeFinally(rawQuery, th);
            throw th;
        }
        rawQuery.close();
        return result;
    }

    /**
     * Lists the conv keys that belong to thread j, in the order SQLite returns them. Throwables
     * from the query, including checked ones, leave through sneakyThrow unchanged.
     */
    public final ThreadList getConversationIds(long j) {
        try {
            Cursor rawQuery = getReadableDatabase().rawQuery("SELECT conv FROM conv WHERE thread = ?", new String[]{String.valueOf(j)});
            ThreadList result;
            try {
                ThreadList threadList = new ThreadList(10);
                while (rawQuery.moveToNext()) {
                    String string = rawQuery.getString(0);
                    string.getClass();
                    threadList.add(string);
                }
                result = ListBuilders.build(threadList);
            } catch (Throwable th) {
                CloseHelper.closeFinally(rawQuery, th);
                throw th;
            }
            rawQuery.close();
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds one summary per conversation from its newest qualifying message. The subquery skips
     * incoming rows whose status starts with incoming_ and mentions downloading, retrying or
     * awaiting_auto_download, so rows in those states never become the preview. A conversation
     * with no other message drops out of the inner join. The COUNT column counts incoming unread
     * messages, and rows come back with the most recent conversation first.
     */
    public final ThreadList getConversations() {
        try {
            // The Java text '\\_' becomes \_ in SQL, and ESCAPE '\' makes that underscore literal,
            // so only statuses that really begin with incoming_ match.
            Cursor rawQuery = getReadableDatabase().rawQuery("SELECT c.conv, c.thread, c.title, c.grp, c.addresses, m.text, m.time, m.out, (SELECT COUNT(*) FROM msg u WHERE u.conv = c.conv AND u.out = 0 AND u.read = 0), m.media FROM conv c JOIN msg m ON m.id = (SELECT id FROM msg x WHERE x.conv = c.conv AND NOT (x.out = 0 AND COALESCE(x.status, '') LIKE 'incoming\\_%' ESCAPE '\\' AND (COALESCE(x.status, '') LIKE '%downloading%' OR COALESCE(x.status, '') LIKE '%retrying%' OR COALESCE(x.status, '') LIKE '%awaiting_auto_download%')) ORDER BY time DESC LIMIT 1) ORDER BY m.time DESC", (String[]) null);
            ThreadList result;
            try {
                ThreadList threadList = new ThreadList(10);
                while (rawQuery.moveToNext()) {
                    String string = rawQuery.getString(0);
                    string.getClass();
                    long j = rawQuery.getLong(1);
                    String string2 = rawQuery.getString(2);
                    String string3 = rawQuery.getString(4);
                    string3.getClass();
                    // Addresses are stored joined by the unit separator character
                    Iterable parts = TextUtils2.split(string3, new char[]{31});
                    // Empty pieces are dropped, so stored text a, separator, separator, b yields
                    // the list [a, b].
                    ArrayList arrayList = new ArrayList();
                    for (Object next : parts) {
                        if (((String) next).length() > 0) {
                            arrayList.add(next);
                        }
                    }
                    String string4 = rawQuery.getString(5);
                    string4.getClass();
                    // Columns 3 (grp) and 7 (out) hold 1 for true; column 8 is the unread count
                    // and column 9 the preview's media.
                    threadList.add(new ThreadRecord(string, j, string2, rawQuery.getInt(3) == 1, arrayList, string4, rawQuery.getLong(6), rawQuery.getInt(7) == 1, rawQuery.getInt(8), rawQuery.getString(9)));
                }
                result = ListBuilders.build(threadList);
            } catch (Throwable th) {
                CloseHelper.closeFinally(rawQuery, th);
                throw th;
            }
            rawQuery.close();
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Business (RCS bot) names by agent: the title of each one-to-one conversation whose address
     * is a bot sender.
     */
    public final HashMap businessNames() {
        HashMap names = new HashMap();
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT title, addresses FROM conv WHERE grp = 0 AND title IS NOT NULL", (String[]) null);
        try {
            while (rawQuery.moveToNext()) {
                String addresses = rawQuery.getString(1);
                // The whole addresses text goes to normalizeSender, and rows where that yields
                // null, or whose title is blank, are skipped. When two rows give the same agent
                // the row read later wins, and the query sets no order.
                String agent = addresses != null ? BotSenderUtil.normalizeSender(addresses) : null;
                if (agent != null && !TextUtils2.isBlank(rawQuery.getString(0))) names.put(agent, rawQuery.getString(0));
            }
        } finally {
            rawQuery.close();
        }
        return names;
    }

    /**
     * The thread of another one-to-one conversation with this title, the most recently updated
     * one, or null when there is none.
     */
    public final Long threadIdFor(String title, String conv) {
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT thread FROM conv WHERE grp = 0 AND title = ? AND conv != ? ORDER BY updated DESC LIMIT 1", new String[]{title, conv});
        try {
            return rawQuery.moveToFirst() ? Long.valueOf(rawQuery.getLong(0)) : null;
        } finally {
            rawQuery.close();
        }
    }

    /**
     * Whether the conversation has messages stored, which then show in the thread its row points
     * at.
     */
    public final boolean isThreadLinked(String conv) {
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT 1 FROM msg WHERE conv = ? LIMIT 1", new String[]{conv});
        try {
            return rawQuery.moveToFirst();
        } finally {
            rawQuery.close();
        }
    }

    /**
     * The other threads a business (RCS bot) conversation was stored under: one-to-one
     * conversations whose first address is the same bot sender, or that have no address and carry
     * the business's title.
     */
    public final Set threadsFor(long thread, String canonical, String title) {
        Set threads = new java.util.LinkedHashSet();
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT thread, addresses, title FROM conv WHERE grp = 0 AND thread != ?", new String[]{String.valueOf(thread)});
        try {
            while (rawQuery.moveToNext()) {
                String addresses = rawQuery.getString(1);
                // Null addresses count as empty, so such rows can still match on title alone.
                if (addresses == null) {
                    addresses = "";
                }
                // Addresses are stored joined by the unit separator character
                int cut = addresses.indexOf('\u001f');
                // Only the first address is compared: stored a, separator, b gives first = a, and
                // text with no separator is used whole.
                String first = cut < 0 ? addresses : addresses.substring(0, cut);
                boolean sameSender = first.length() > 0 && canonical.equals(BotSenderUtil.normalizeSender(first));
                boolean sameTitle = first.length() == 0 && title != null && title.equals(rawQuery.getString(2));
                if (sameSender || sameTitle) {
                    // The LinkedHashSet keeps first-seen order and holds each thread id once, even
                    // when several conversations share it.
                    threads.add(Long.valueOf(rawQuery.getLong(0)));
                }
            }
        } finally {
            rawQuery.close();
        }
        return threads;
    }

    public final void deleteThread(long j) {
        // Messages go first because this subquery finds them through the thread's conv rows;
        // deleting conv first would leave those messages out of reach of this statement.
        getWritableDatabase().execSQL("DELETE FROM msg WHERE conv IN (SELECT conv FROM conv WHERE thread = ?)", new Long[]{Long.valueOf(j)});
        getWritableDatabase().execSQL("DELETE FROM conv WHERE thread = ?", new Long[]{Long.valueOf(j)});
    }

    /**
     * Returns the gm_id of the message in thread j with direction z and exactly this text whose
     * time lies within 180000 ms of j2, closest first. For j2 = 1000000, rows at 1100000 and
     * 950000 differ by 100000 and 50000, so the second wins. Returns null when nothing matches.
     */
    public final String findGmId(long j, long j2, String str, boolean z) throws IOException {
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT m.gm_id FROM msg m JOIN conv c ON c.conv = m.conv WHERE c.thread = ? AND m.gm_id IS NOT NULL AND m.out = ? AND m.text = ? AND ABS(m.time - ?) < 180000 ORDER BY ABS(m.time - ?) LIMIT 1", new String[]{String.valueOf(j), z ? "1" : "0", str, String.valueOf(j2), String.valueOf(j2)});
        String string;
        try {
            string = rawQuery.moveToFirst() ? rawQuery.getString(0) : null;
        } catch (Throwable th) {
            CloseHelper.closeFinally(rawQuery, th);
            throw th;
        }
        rawQuery.close();
        return string;
    }

    /**
     * Creates the first schema version, then runs onUpgrade from version 1 to 4, so every later
     * column, index and table comes from the same migration steps. The UNIQUE(conv, time, text,
     * out) constraint is what the final insert in insertMessage relies on to ignore exact repeats.
     */
    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.getClass();
        sQLiteDatabase.execSQL("CREATE TABLE conv (conv TEXT PRIMARY KEY, thread INTEGER, title TEXT, grp INTEGER, addresses TEXT, updated INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE msg (id INTEGER PRIMARY KEY AUTOINCREMENT, conv TEXT, text TEXT, time INTEGER, sender TEXT, address TEXT, out INTEGER, read INTEGER DEFAULT 0, UNIQUE(conv, time, text, out))");
        sQLiteDatabase.execSQL("CREATE INDEX msg_conv ON msg(conv, time)");
        onUpgrade(sQLiteDatabase, 1, 4);
    }

    /**
     * Each step runs when the old version i is below its number, so from version 1 all three run
     * and from version 3 only the last; i2 is not read. The steps must stay in ascending order
     * because the version 3 step alters the part table made in the version 2 step.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        sQLiteDatabase.getClass();
        if (i < 2) {
            sQLiteDatabase.execSQL("ALTER TABLE msg ADD COLUMN gm_id TEXT");
            sQLiteDatabase.execSQL("ALTER TABLE msg ADD COLUMN status TEXT");
            sQLiteDatabase.execSQL("ALTER TABLE msg ADD COLUMN media TEXT");
            sQLiteDatabase.execSQL("ALTER TABLE msg ADD COLUMN reactions TEXT");
            // SQLite lets a unique index hold many NULLs, so rows without a gm_id do not clash
            // here.
            sQLiteDatabase.execSQL("CREATE UNIQUE INDEX msg_gm ON msg(gm_id)");
            sQLiteDatabase.execSQL("CREATE TABLE part (id INTEGER PRIMARY KEY, media TEXT, key TEXT, mime TEXT, name TEXT)");
        }
        if (i < 3) {
            sQLiteDatabase.execSQL("ALTER TABLE part ADD COLUMN thumb TEXT");
            sQLiteDatabase.execSQL("ALTER TABLE part ADD COLUMN thumb_key TEXT");
        }
        if (i < 4) {
            // Removes rows whose status mentions tombstone, and rows that have a gm_id but neither
            // media nor text after trimming.
            sQLiteDatabase.execSQL("DELETE FROM msg WHERE status LIKE '%tombstone%' OR (TRIM(COALESCE(text, '')) = '' AND media IS NULL AND gm_id IS NOT NULL)");
        }
    }

    /**
     * Inserts message2 into conversation str with optional media str2, and returns true only when
     * a new row was written. Four checks run in order, each returning false when it matches: a
     * recent outgoing repeat, a row at the same time, a nearby gm_id row in the same thread, and
     * finally the table's unique constraint.
     */
    public final boolean insertMessage(String str, Message2 message2, String str2) {
        try {
            str.getClass();
            long j = message2.time;
            String str3 = message2.text;
            boolean z3 = message2.outgoing;
            String str4 = z3 ? "1" : "0";
            // This check is for outgoing messages only: the same text in this conversation within
            // 120000 ms counts as a repeat, so a row at 1000000 blocks a new one at 1090000, which
            // is 90000 apart.
            if (z3) {
                Cursor rawQuery = getReadableDatabase().rawQuery("SELECT 1 FROM msg WHERE conv = ? AND out = 1 AND text = ? AND ABS(time - ?) < 120000", new String[]{str, str3, String.valueOf(j)});
                boolean z;
                try {
                    z = rawQuery.moveToFirst();
                } catch (Throwable th) {
                    CloseHelper.closeFinally(rawQuery, th);
                    throw th;
                }
                rawQuery.close();
                if (z) {
                    return false;
                }
            }
            boolean z4 = str2 != null;
            // Looks at rows with exactly the same time and direction, and a null stored text
            // compares as empty.
            Cursor rawQuery2 = getReadableDatabase().rawQuery("SELECT id, text FROM msg WHERE conv = ? AND time = ? AND out = ?", new String[]{str, String.valueOf(j), str4});
            boolean z5 = false;
            try {
                while (rawQuery2.moveToNext()) {
                    String string = rawQuery2.getString(1);
                    if (string == null) {
                        string = "";
                    }
                    if (string.equals(str3)) {
                        z5 = true;
                        break;
                    }
                    // A placeholder row for the same message gets the text and media filled in
                    if (z4 && (TextUtils2.isBlank(string) || NotificationBridge.isMediaText(string))) {
                        SQLiteDatabase writableDatabase = getWritableDatabase();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("text", str3);
                        contentValues.put("media", str2);
                        // Only this first placeholder row is updated, and the call still returns
                        // false because no row was added.
                        writableDatabase.update("msg", contentValues, "id = ?", new String[]{String.valueOf(rawQuery2.getLong(0))});
                        z5 = true;
                        break;
                    }
                }
            } catch (Throwable th2) {
                CloseHelper.closeFinally(rawQuery2, th2);
                throw th2;
            }
            rawQuery2.close();
            if (z5) {
                return false;
            }
            // Scans rows carrying a gm_id in the whole thread of str, with the same direction and
            // within 180000 ms, and lets matchesSender compare the new text and media flag with
            // each one.
            Cursor rawQuery3 = getReadableDatabase().rawQuery("SELECT m.text, m.media FROM msg m JOIN conv c ON c.conv = m.conv WHERE c.thread = (SELECT thread FROM conv WHERE conv = ?) AND m.gm_id IS NOT NULL AND m.out = ? AND ABS(m.time - ?) < 180000", new String[]{str, str4, String.valueOf(j)});
            boolean z7 = false;
            try {
                while (rawQuery3.moveToNext()) {
                    String string2 = rawQuery3.getString(0);
                    if (string2 == null) {
                        string2 = "";
                    }
                    String string3 = rawQuery3.getString(1);
                    // A stored media value counts as present only when it is non-null, not blank
                    // and not the text [].
                    boolean z6 = string3 != null && !TextUtils2.isBlank(string3) && !Checks.areEqual(rawQuery3.getString(1), "[]");
                    if (NotificationBridge.matchesSender(str3, z4, string2, z6)) {
                        z7 = true;
                        break;
                    }
                }
            } catch (Throwable th3) {
                CloseHelper.closeFinally(rawQuery3, th3);
                throw th3;
            }
            rawQuery3.close();
            if (z7) {
                return false;
            }
            SQLiteDatabase writableDatabase2 = getWritableDatabase();
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("conv", str);
            contentValues2.put("text", str3);
            contentValues2.put("time", Long.valueOf(j));
            contentValues2.put("sender", message2.sender);
            contentValues2.put("address", message2.address);
            contentValues2.put("out", Integer.valueOf(z3 ? 1 : 0));
            if (str2 != null) {
                contentValues2.put("media", str2);
            }
            // Conflict algorithm 4 is CONFLICT_IGNORE: a row that clashes with UNIQUE(conv, time,
            // text, out) is skipped and insertWithOnConflict returns -1, which gives false. media
            // is set only when given, and the column stays null otherwise.
            return writableDatabase2.insertWithOnConflict("msg", (String) null, contentValues2, 4) != -1L;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * SQLiteOpenHelper compares the version i with the stored version to choose between onCreate
     * and onUpgrade.
     */
    public MessageDatabase(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Call sites infer T as RuntimeException, so the erased cast throws the original object
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
