package com.altevio.ghostmessaging;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.KeyboardCodes;
import unnamed.SignatureUtils;
import unnamed.CodeEntry;
import unnamed.ArchiveStore;
import unnamed.Checks;

/**
 * The recent one-time codes found in the messages of the last ten minutes, each with its
 * time, served only to a trusted keyboard package.
 *
 * Outside debuggable builds the calling package must also be signed with the digest
 * listed for it in [trustedKeys].
 */
public final class CodesProvider extends ContentProvider {

    // The packages whose signing certificates we will accept, mapped to the digest each is
    // expected to sign with. An APK may be signed with several, so any one matching is enough.
    public static final Map<String, String> trustedKeys = Collections.singletonMap(
        "com.example.devkeyboard",
        "92d8d1984e60c634fa5874ccb1770ed1fe63da8fb42135b69bb16849ccf0610a"
    );

    @Override
    public final boolean onCreate() { return true; }

    @Override
    public final Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }

    @Override
    public final String getType(Uri uri) { return null; }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Context context = getContext();
        if (context == null) return null;

        MatrixCursor cursor = new MatrixCursor(new String[]{ "code", "at" });
        // Only the "latest" path is served. Any other path gets an empty cursor before the caller
        // is checked at all.
        if (!Checks.areEqual(uri.getLastPathSegment(), "latest")) return cursor;

        Map<String, String> grants = trustedKeys;
        PackageManager packageManager = context.getPackageManager();
        String[] callers = packageManager.getPackagesForUid(Binder.getCallingUid());
        if (callers == null) return cursor;
        // Several packages can share a uid. The first listed one that passes every check is
        // answered.
        for (String caller : callers) {
            String digest = grants.get(caller);
            if (digest == null) continue;

            // Outside debuggable builds, one of the caller's signing digests must be the expected one.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                List<String> signed = SignatureUtils.getSigningHashes(packageManager, caller);
                // A package with no readable signatures, or without the expected digest, is
                // skipped, and the next package sharing the uid is tried.
                if (signed.isEmpty()) continue;
                if (!signed.contains(digest)) continue;
            }

            // The keyboard's code setting; on unless switched off.
            if (Checks.areEqual(context.getSharedPreferences("ui", Context.MODE_PRIVATE)
                            .getString("kbd_codes", "on"), "off")) return cursor;

            long now = System.currentTimeMillis();
            // The calling identity is cleared so the message read runs with this app's own
            // permissions, not the keyboard's. finally restores it even when the read fails.
            long prior = Binder.clearCallingIdentity();
            try {
                // Codes from the messages of the last ten minutes.
                ArchiveStore sms = new ArchiveStore(context);
                // 600000 ms = 10 × 60 × 1000. The same now bounds both the message window and the
                // code selection.
                ArrayList hits = KeyboardCodes.selectRecentCodes(now, ArchiveStore.recentInboxSms(sms, now - 600000L));
                for (Object hit : hits) {
                    CodeEntry entry = (CodeEntry) hit;
                    cursor.addRow(new Object[]{ entry.code, entry.at });
                }
            } catch (Exception ignored) {
                // Answer with the cursor as it stands rather than an error.
            } finally {
                Binder.restoreCallingIdentity(prior);
            }
            // Stops after the first accepted package, so the codes are added only once even if
            // several trusted packages share the uid.
            break;
        }
        return cursor;
    }

}
