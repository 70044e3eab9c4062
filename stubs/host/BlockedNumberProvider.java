// Stand-in for the phone's blocked-number provider (authority com.android.blockednumber), which
// Robolectric lacks: the blocked numbers on an app-private SQLite database, with what the app asks
// of it (add a number, list them, and the calls that unblock a number and check one).
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BlockedNumberContract;
import android.text.TextUtils;

public class BlockedNumberProvider extends ContentProvider {

    static final class Database extends SQLiteOpenHelper {
        Database(Context context) {
            super(context, "blocked-host.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE blocked (_id INTEGER PRIMARY KEY AUTOINCREMENT, original_number TEXT UNIQUE,"
                    + " e164_number TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The database of the last application the provider was made for (each test has its own). */
    private static Database previous;

    private Database database;

    @Override
    public boolean onCreate() {
        synchronized (BlockedNumberProvider.class) {
            if (previous != null) previous.close();
            database = new Database(getContext());
            previous = database;
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.getReadableDatabase().query("blocked", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** A number blocked twice stays one row; an empty number is refused, as the phone's provider does. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (TextUtils.isEmpty(values.getAsString(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER))) {
            throw new IllegalArgumentException("Missing a required column " + BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER);
        }
        long id = database.getWritableDatabase().insertWithOnConflict("blocked", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(BlockedNumberContract.BlockedNumbers.CONTENT_URI, id);
    }

    /** "unblock" answers the rows it deleted, "is_blocked" whether the number is blocked. */
    @Override
    public Bundle call(String method, String number, Bundle extras) {
        Bundle answer = new Bundle();
        String[] args = {number};
        switch (method) {
            case BlockedNumberContract.METHOD_UNBLOCK:
                answer.putInt(BlockedNumberContract.RES_NUM_ROWS_DELETED,
                        database.getWritableDatabase().delete("blocked", "original_number = ?", args));
                break;
            case BlockedNumberContract.METHOD_IS_BLOCKED:
                try (Cursor cursor = query(null, null, "original_number = ?", args, null)) {
                    answer.putBoolean(BlockedNumberContract.RES_NUMBER_IS_BLOCKED, cursor.getCount() > 0);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
        return answer;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app does not change blocked numbers");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app unblocks through call(\"unblock\")");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
