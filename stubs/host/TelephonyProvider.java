// Stand-in for the phone's Telephony provider (authorities sms, mms and mms-sms), which Robolectric
// lacks: the tables and URIs the app uses, on an app-private SQLite database. Threads are made from
// the recipients' canonical addresses, as Telephony.Threads.getOrCreateThreadId asks for them.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Maps each URI of the sms, mms and mms-sms authorities to one table, plus a column = ? filter
 * built from its path, then runs queries, inserts, updates and deletes on one SQLite database that
 * the three authorities share. After each write it finds the threads of the touched rows and
 * recomputes their count, date, read, error, attachment and snippet, dropping threads a delete
 * empties. Thread ids come from the recipients' canonical addresses, through an SMS insert without
 * thread_id or a threadID query. Each MMS part other than text and SMIL gets a file under the
 * app's files folder.
 */
public class TelephonyProvider extends ContentProvider {

    /** The tables of the phone's mmssms.db, with the columns the app reads and writes. */
    static final class Database extends SQLiteOpenHelper {
        Database(Context context) {
            super(context, "telephony-host.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                    + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0,"
                    + " status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT,"
                    + " service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1,"
                    + " creator TEXT, seen INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
                    + " date_sent INTEGER DEFAULT 0, msg_box INTEGER, read INTEGER DEFAULT 0, m_id TEXT, sub TEXT,"
                    + " sub_cs INTEGER, ct_t TEXT, ct_l TEXT, exp INTEGER, m_cls TEXT, m_type INTEGER, v INTEGER,"
                    + " m_size INTEGER, pri INTEGER, rr INTEGER, rpt_a INTEGER, resp_st INTEGER, st INTEGER, tr_id TEXT,"
                    + " retr_st INTEGER, retr_txt TEXT, retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER,"
                    + " resp_txt TEXT, d_tm INTEGER, d_rpt INTEGER, locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1,"
                    + " seen INTEGER DEFAULT 0, creator TEXT, text_only INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, contact_id INTEGER, address TEXT,"
                    + " type INTEGER, charset INTEGER)");
            db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0,"
                    + " ct TEXT, name TEXT, chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, ctt_s INTEGER,"
                    + " ctt_t TEXT, _data TEXT, text TEXT)");
            db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
            db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
                    + " message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0,"
                    + " read INTEGER DEFAULT 1, archived INTEGER DEFAULT 0, type INTEGER DEFAULT 0, error INTEGER DEFAULT 0,"
                    + " has_attachment INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static final String[] SMS_BOXES = {"", "inbox", "sent", "draft", "outbox", "failed", "queued"};
    private static final String[] MMS_BOXES = {"", "inbox", "sent", "drafts", "outbox"};

    /** One database for the three authorities, made anew for each application (each test has its own). */
    private static Database shared;
    private static Context sharedFor;

    private Database database;

    @Override
    public boolean onCreate() {
        synchronized (TelephonyProvider.class) {
            Context app = getContext().getApplicationContext();
            if (shared == null || sharedFor != app) {
                if (shared != null) shared.close();
                shared = new Database(app);
                sharedFor = app;
            }
            database = shared;
        }
        return true;
    }

    /** Where a URI points: a table, the rows it stands for, and the values an insert there takes. */
    private static final class Target {
        String table;
        final StringBuilder where = new StringBuilder();
        final List<String> args = new ArrayList<>();
        final ContentValues implied = new ContentValues();

        void restrict(String column, Object value) {
            if (where.length() > 0) where.append(" AND ");
            where.append(column).append(" = ?");
            args.add(String.valueOf(value));
            if (value instanceof Integer) implied.put(column, (Integer) value);
            else if (value instanceof Long) implied.put(column, (Long) value);
        }

        String selection(String selection) {
            if (selection == null || selection.isEmpty()) return where.length() > 0 ? where.toString() : selection;
            return where.length() > 0 ? where + " AND (" + selection + ")" : selection;
        }

        String[] args(String[] selectionArgs) {
            if (args.isEmpty()) return selectionArgs;
            List<String> all = new ArrayList<>(args);
            if (selectionArgs != null) Collections.addAll(all, selectionArgs);
            return all.toArray(new String[0]);
        }
    }

    private static boolean isNumber(String segment) {
        return segment != null && !segment.isEmpty() && segment.chars().allMatch(Character::isDigit);
    }

    private static Target target(Uri uri) {
        Target target = new Target();
        List<String> path = uri.getPathSegments();
        String authority = uri.getAuthority();
        String first = path.isEmpty() ? null : path.get(0);
        if ("sms".equals(authority)) {
            target.table = "sms";
            int box = first == null ? -1 : java.util.Arrays.asList(SMS_BOXES).indexOf(first);
            if (box > 0) target.restrict("type", box);
            String last = path.isEmpty() ? null : path.get(path.size() - 1);
            if (isNumber(last)) target.restrict("_id", Long.parseLong(last));
        } else if ("mms".equals(authority)) {
            if ("part".equals(first)) {
                target.table = "part";
                if (path.size() > 1) target.restrict("_id", Long.parseLong(path.get(1)));
            } else if (isNumber(first) && path.size() > 1 && "addr".equals(path.get(1))) {
                target.table = "addr";
                target.restrict("msg_id", Long.parseLong(first));
            } else if (isNumber(first) && path.size() > 1 && "part".equals(path.get(1))) {
                target.table = "part";
                target.restrict("mid", Long.parseLong(first));
            } else {
                target.table = "pdu";
                int box = first == null ? -1 : java.util.Arrays.asList(MMS_BOXES).indexOf(first);
                if (box > 0) target.restrict("msg_box", box);
                String last = path.isEmpty() ? null : path.get(path.size() - 1);
                if (isNumber(last)) target.restrict("_id", Long.parseLong(last));
            }
        } else if ("mms-sms".equals(authority)) {
            // The threads table is read here whether or not simple=true is given, where the
            // platform gives it only with simple=true and otherwise the newest message of each
            // thread.
            if ("conversations".equals(first)) {
                target.table = "threads";
                // A thread id here restricts to that thread's own row, where the platform's
                // conversations/<id> gives the messages of that thread.
                if (path.size() > 1) target.restrict("_id", Long.parseLong(path.get(1)));
            } else if ("canonical-addresses".equals(first)) {
                target.table = "canonical_addresses";
            } else if ("canonical-address".equals(first)) {
                target.table = "canonical_addresses";
                target.restrict("_id", Long.parseLong(path.get(1)));
            } else {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return target;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = database.getWritableDatabase();
        List<String> path = uri.getPathSegments();
        if ("mms-sms".equals(uri.getAuthority()) && !path.isEmpty() && "threadID".equals(path.get(0))) {
            long thread = getOrCreateThreadId(db, uri.getQueryParameters("recipient"));
            return db.rawQuery("SELECT _id FROM threads WHERE _id = ?", new String[] {String.valueOf(thread)});
        }
        Target target = target(uri);
        if ("mms-sms".equals(uri.getAuthority()) && "canonical-address".equals(path.get(0)) && projection == null) {
            projection = new String[] {"address"};
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(target.table);
        Cursor cursor = builder.query(db, projection, target.selection(selection), target.args(selectionArgs),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = database.getWritableDatabase();
        Target target = target(uri);
        ContentValues row = new ContentValues(values);
        row.putAll(target.implied);
        row.remove("_id");
        if (target.table.equals("sms")) {
            if (!row.containsKey("type")) row.put("type", 1);
            if (!row.containsKey("date")) row.put("date", System.currentTimeMillis());
            Long thread = row.getAsLong("thread_id");
            if ((thread == null || thread <= 0) && row.getAsString("address") != null) {
                row.put("thread_id", getOrCreateThreadId(db, Collections.singletonList(row.getAsString("address"))));
            }
        } else if (target.table.equals("pdu")) {
            if (!row.containsKey("date")) row.put("date", System.currentTimeMillis() / 1000L);
        }
        long id = db.insert(target.table, null, row);
        if (id < 0) return null;
        if (target.table.equals("part")) {
            String type = row.getAsString("ct");
            if (!"text/plain".equals(type) && !"application/smil".equals(type)) {
                ContentValues data = new ContentValues();
                data.put("_data", partFile(id).getPath());
                db.update("part", data, "_id = ?", new String[] {String.valueOf(id)});
            }
        }
        refreshThreads(db, threadsOf(db, target.table, "_id = ?", new String[] {String.valueOf(id)}), false);
        Uri inserted;
        if (target.table.equals("part")) inserted = Uri.parse("content://mms/part/" + id);
        else if (target.table.equals("addr")) inserted = Uri.parse("content://mms/" + row.getAsLong("msg_id") + "/addr/" + id);
        else inserted = ContentUris.withAppendedId(Uri.parse("content://" + uri.getAuthority()), id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        Target target = target(uri);
        String where = target.selection(selection);
        String[] args = target.args(selectionArgs);
        LinkedHashSet<Long> threads = threadsOf(db, target.table, where, args);
        int count = db.update(target.table, values, where, args);
        threads.addAll(threadsOf(db, target.table, where, args));
        refreshThreads(db, threads, false);
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        Target target = target(uri);
        String where = target.selection(selection);
        String[] args = target.args(selectionArgs);
        int count;
        LinkedHashSet<Long> threads;
        if (target.table.equals("threads")) {
            // deleting a conversation deletes its messages; the emptied thread goes with them
            threads = new LinkedHashSet<>();
            try (Cursor cursor = db.query("threads", new String[] {"_id"}, where, args, null, null, null)) {
                while (cursor.moveToNext()) threads.add(cursor.getLong(0));
            }
            count = 0;
            for (Long thread : threads) {
                String[] threadArgs = {String.valueOf(thread)};
                count += db.delete("sms", "thread_id = ?", threadArgs);
                count += deleteMms(db, "thread_id = ?", threadArgs);
            }
        } else {
            threads = threadsOf(db, target.table, where, args);
            count = target.table.equals("pdu") ? deleteMms(db, where, args) : db.delete(target.table, where, args);
        }
        refreshThreads(db, threads, true);
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private int deleteMms(SQLiteDatabase db, String where, String[] args) {
        ArrayList<String> ids = new ArrayList<>();
        try (Cursor cursor = db.query("pdu", new String[] {"_id"}, where, args, null, null, null)) {
            while (cursor.moveToNext()) ids.add(cursor.getString(0));
        }
        for (String id : ids) {
            db.delete("addr", "msg_id = ?", new String[] {id});
            try (Cursor cursor = db.query("part", new String[] {"_id"}, "mid = ?", new String[] {id}, null, null, null)) {
                while (cursor.moveToNext()) partFile(cursor.getLong(0)).delete();
            }
            db.delete("part", "mid = ?", new String[] {id});
        }
        return db.delete("pdu", where, args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        if (!"mms".equals(uri.getAuthority()) || path.size() != 2 || !"part".equals(path.get(0))) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = partFile(Long.parseLong(path.get(1)));
        file.getParentFile().mkdirs();
        int flags = ParcelFileDescriptor.parseMode(mode);
        // A part with no file (a text part, no such part) is refused here: Robolectric's open would
        // leave the descriptor it made for it open, never released.
        if ((flags & ParcelFileDescriptor.MODE_CREATE) == 0 && !file.isFile()) {
            throw new FileNotFoundException(uri + ": no file");
        }
        return ParcelFileDescriptor.open(file, flags);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, where the platform's SMS and MMS providers answer a MIME type,
        // and for an MMS part its own content type.
        return null;
    }

    private File partFile(long id) {
        return new File(new File(getContext().getFilesDir(), "parts"), "PART_" + id);
    }

    /** The threads of the rows a statement touches (parts and addresses through their message). */
    private static LinkedHashSet<Long> threadsOf(SQLiteDatabase db, String table, String where, String[] args) {
        LinkedHashSet<Long> threads = new LinkedHashSet<>();
        String sql;
        switch (table) {
            case "sms":
            case "pdu":
                sql = "SELECT thread_id FROM " + table;
                break;
            case "part":
                sql = "SELECT thread_id FROM pdu WHERE _id IN (SELECT mid FROM part";
                break;
            case "addr":
                sql = "SELECT thread_id FROM pdu WHERE _id IN (SELECT msg_id FROM addr";
                break;
            default:
                return threads;
        }
        if (where != null && !where.isEmpty()) sql += " WHERE " + where;
        if (sql.contains("(")) sql += ")";
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) threads.add(cursor.getLong(0));
            }
        }
        return threads;
    }

    /**
     * Brings each thread's summary up to date with its messages: date, count, snippet, read,
     * error and attachment. A thread left without messages by a delete goes too.
     */
    private static void refreshThreads(SQLiteDatabase db, Iterable<Long> threads, boolean dropEmpty) {
        for (Long thread : threads) {
            String[] args = {String.valueOf(thread)};
            try (Cursor cursor = db.rawQuery("SELECT"
                    + " (SELECT COUNT(*) FROM sms WHERE thread_id = ?1) + (SELECT COUNT(*) FROM pdu WHERE thread_id = ?1),"
                    + " MAX(COALESCE((SELECT MAX(date) FROM sms WHERE thread_id = ?1), 0),"
                    + "     COALESCE((SELECT MAX(date) * 1000 FROM pdu WHERE thread_id = ?1), 0)),"
                    + " (SELECT COUNT(*) FROM sms WHERE thread_id = ?1 AND type = 1 AND read = 0)"
                    + "     + (SELECT COUNT(*) FROM pdu WHERE thread_id = ?1 AND msg_box = 1 AND read = 0),"
                    + " EXISTS (SELECT 1 FROM sms WHERE thread_id = ?1 AND type = 5)"
                    + "     OR EXISTS (SELECT 1 FROM pdu WHERE thread_id = ?1 AND msg_box = 5),"
                    + " EXISTS (SELECT 1 FROM part JOIN pdu ON pdu._id = part.mid WHERE pdu.thread_id = ?1"
                    + "     AND part.ct NOT IN ('text/plain', 'application/smil')),"
                    + " (SELECT body FROM sms WHERE thread_id = ?1 ORDER BY date DESC LIMIT 1),"
                    + " (SELECT MAX(date) FROM sms WHERE thread_id = ?1),"
                    + " (SELECT sub FROM pdu WHERE thread_id = ?1 ORDER BY date DESC LIMIT 1),"
                    + " (SELECT MAX(date) * 1000 FROM pdu WHERE thread_id = ?1)", args)) {
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                if (count == 0) {
                    if (dropEmpty) db.delete("threads", "_id = ?", args);
                    continue;
                }
                boolean smsNewest = cursor.isNull(8) || (!cursor.isNull(6) && cursor.getLong(6) >= cursor.getLong(8));
                ContentValues values = new ContentValues();
                values.put("message_count", count);
                values.put("date", cursor.getLong(1));
                values.put("read", cursor.getInt(2) == 0 ? 1 : 0);
                values.put("error", cursor.getInt(3));
                values.put("has_attachment", cursor.getInt(4));
                values.put("snippet", smsNewest ? cursor.getString(5) : cursor.getString(7));
                db.update("threads", values, "_id = ?", args);
            }
        }
    }

    /** Telephony.Threads.getOrCreateThreadId on the provider's side: the thread of exactly these recipients. */
    static long getOrCreateThreadId(SQLiteDatabase db, List<String> recipients) {
        ArrayList<Long> ids = new ArrayList<>();
        for (String recipient : recipients) {
            long id = canonicalAddressId(db, recipient);
            if (!ids.contains(id)) ids.add(id);
        }
        Collections.sort(ids);
        StringBuilder recipientIds = new StringBuilder();
        for (Long id : ids) {
            if (recipientIds.length() > 0) recipientIds.append(' ');
            recipientIds.append(id);
        }
        try (Cursor cursor = db.rawQuery("SELECT _id FROM threads WHERE recipient_ids = ?",
                new String[] {recipientIds.toString()})) {
            if (cursor.moveToFirst()) return cursor.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("recipient_ids", recipientIds.toString());
        values.put("type", ids.size() > 1 ? 1 : 0);
        return db.insert("threads", null, values);
    }

    /** The canonical address standing for this one: the same email, or a number that compares equal. */
    private static long canonicalAddressId(SQLiteDatabase db, String address) {
        boolean email = address.contains("@");
        try (Cursor cursor = db.rawQuery("SELECT _id, address FROM canonical_addresses", null)) {
            while (cursor.moveToNext()) {
                String known = cursor.getString(1);
                if (email ? known.equalsIgnoreCase(address) : !known.contains("@") && PhoneNumberUtils.compare(known, address)) {
                    return cursor.getLong(0);
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("address", address);
        return db.insert("canonical_addresses", null, values);
    }
}
