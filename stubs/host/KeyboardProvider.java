// Stand-in for the companion keyboard app's accent provider: one row, the accent the keyboard
// shows and its stamp (when it was chosen, in milliseconds as a decimal string), as !keyboard sets it.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class KeyboardProvider extends ContentProvider {
    // Where the app reads the accent: content://com.example.devkeyboard.accent/current.
    public static final String AUTHORITY = "com.example.devkeyboard.accent";
    public static volatile String accent;
    public static volatile long stamp;

    /** The keyboard's accent is now chosen, with a stamp newer than the last; who watches its row is told. */
    public static void choose(Context context, String chosen) {
        accent = chosen;
        stamp = Math.max(System.currentTimeMillis(), stamp + 1);
        context.getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/current"), null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"accent", "at"});
        if (accent != null && "current".equals(uri.getLastPathSegment())) {
            cursor.addRow(new Object[] {accent, String.valueOf(stamp)});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
