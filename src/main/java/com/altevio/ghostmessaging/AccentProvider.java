package com.altevio.ghostmessaging;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;

import java.util.List;
import java.util.Map;

import unnamed.ByteUtils;
import unnamed.SignatureUtils;
import unnamed.AccentStore;
import unnamed.TextUtils2;
import unnamed.FieldValue;

/**
 * The conversation's accent colour, over a content provider the keyboard can read.
 *
 * One row: the accent and the time it applies to. Only the keyboard package is answered,
 * and outside debuggable builds it must also pass [ContactsCheck].
 */
public final class AccentProvider extends ContentProvider {

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Context context = getContext();
        String chosen = null;
        if (context == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"accent", "at"});
        // The caller is matched by every package that shares its uid. An unknown uid or any other
        // package gets the empty cursor.
        String[] callers = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (callers != null && ByteUtils.containsElement("com.example.devkeyboard", callers)) {
            // In non-debuggable builds the keyboard must also pass ContactsCheck, or it gets the
            // empty cursor with no row.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                Map trustedKeys = CodesProvider.trustedKeys;
                if (!SignatureUtils.isAppTrusted(context)) {
                    return cursor;
                }
            }
            // Only the "current" and "now" paths add a row. Any other path returns the empty
            // cursor.
            String segment = uri.getLastPathSegment();
            if ("current".equals(segment)) {
                // The stored bubble accent and when it was written.
                FieldValue bubble = AccentStore.readBubble(context);
                // The time goes out as a decimal string of the stored write time in milliseconds.
                cursor.addRow(new Object[]{(String) bubble.first, String.valueOf(((Number) bubble.second).longValue())});
                return cursor;
            } else if ("now".equals(segment)) {
                // The open thread's chosen accent if it has one, else the stored bubble accent.
                List accentNames = AccentStore.ACCENT_NAMES;
                boolean foreground = MainActivity.inForeground;
                long open = MainActivity.openThreadId;
                // -1 means no thread is open. A blank per-thread choice counts as no choice, so
                // the stored bubble accent is used.
                if (open != -1L) {
                    String stored = context.getApplicationContext()
                            .getSharedPreferences("ui", Context.MODE_PRIVATE)
                            .getString("bubble_" + open, null);
                    if (stored != null && !TextUtils2.isBlank(stored)) {
                        chosen = stored;
                    }
                }
                // Unlike "current", the time here is the moment of the query, not when the accent
                // was stored. A per-thread choice goes through resolveBubble first.
                cursor.addRow(new Object[]{chosen != null ? AccentStore.resolveBubble(context, chosen)
                        : (String) AccentStore.readBubble(context).first,
                        String.valueOf(System.currentTimeMillis())});
            }
        }
        return cursor;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    // Read-only: nothing can be written here.
    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
