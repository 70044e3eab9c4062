/*
 * Keeps the chat bubble accent as a name plus a millisecond timestamp in the "ui" shared
 * preferences, and notifies observers of the package's ".accent" content URIs when it changes.
 * readBubble resolves the stored name, mapping "theme" through resolveBubble, and derives the
 * timestamp that syncFromKeyboard compares against the row read from an external keyboard
 * provider. syncFromKeyboard first calls isKeyboardAvailable. It copies the keyboard's accent into
 * the preferences only when the name is known and strictly newer, and notifies observers if the
 * name changed. Failures from providers, cursors or parsing are caught and leave the stored accent
 * as it was.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.altevio.ghostmessaging.CodesProvider;

import java.util.List;
import java.util.Map;

import kotlin.Result;
import kotlin.Unit;

public abstract class AccentStore {

    /**
     * Accepted accent names: syncFromKeyboard drops keyboard values outside this list, and
     * resolveBubble drops a stored theme_bubble outside it.
     */
    public static final List<String> ACCENT_NAMES = AddressFormat.listOf(new String[]{"ghost", "ink", "wallpaper", "white", "silver", "gray", "graphite", "blue", "indigo", "purple", "pink", "red", "orange", "yellow", "green", "mint"});
    /**
     * syncFromKeyboard casts the result of get to the Uri it queries on the keyboard provider.
     */
    public static final Lazy store = new Lazy(new MultiSourceProvider(0));

    /**
     * Marks the bubble as changed now without altering its name: bubble_at gets the current time,
     * so a keyboard row must carry a later timestamp to override it. Observers of
     * ".accent/current" and then ".accent/now" are notified.
     */
    public static void notifyBubbleChanged(Context context) {
        Context applicationContext = context.getApplicationContext();
        applicationContext.getSharedPreferences("ui", 0).edit().putString("bubble_at", String.valueOf(System.currentTimeMillis())).apply();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            StringBuilder sb = new StringBuilder("content://");
            sb.append(context.getPackageName());
            sb.append(".accent/current");
            Uri parse = Uri.parse(sb.toString());
            // getClass throws on a null Uri; that, like any other notify failure, is swallowed by
            // the empty catch, and the preference write above still stands.
            parse.getClass();
            contentResolver.notifyChange(parse, null);
        } catch (Throwable th) {
        }
        notifyAccentNow(context);
    }

    public static FieldValue readBubble(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("ui", 0);
        String bubbleValue = sharedPreferences.getString("bubble", null);
        String timestampValue = sharedPreferences.getString("bubble_at", null);
        // A parseable bubble_at wins. A stored name without a usable bubble_at counts as 1, so any
        // later keyboard stamp beats it, and nothing stored gives 0. For example, bubble="blue"
        // with no bubble_at yields ("blue", 1).
        Long timestampMillis = timestampValue != null ? LongParser.toLongOrNull(timestampValue) : null;
        long timestamp;
        if (timestampMillis != null) {
            timestamp = timestampMillis;
        } else if (bubbleValue != null) {
            timestamp = 1;
        } else {
            timestamp = 0;
        }
        String readBubble = resolveBubble(context, bubbleValue == null ? "white" : bubbleValue);
        return new FieldValue(readBubble, timestamp);
    }

    /**
     * Only the name "theme" is rewritten: it becomes the stored theme_bubble when that is one of
     * ACCENT_NAMES, else "white". Any other name, known or not, is returned unchanged.
     */
    public static String resolveBubble(Context context, String accentName) {
        if (accentName.equals("theme")) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("ui", 0);
            String value = sharedPreferences.getString("theme_bubble", null);
            if (value != null) {
                if (!ACCENT_NAMES.contains(value)) {
                    value = null;
                }
                if (value != null) {
                    return value;
                }
            }
            return "white";
        }
        return accentName;
    }

    public static void notifyAccentNow(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            StringBuilder sb = new StringBuilder("content://");
            sb.append(context.getPackageName());
            sb.append(".accent/now");
            Uri parse = Uri.parse(sb.toString());
            parse.getClass();
            contentResolver.notifyChange(parse, null);
        } catch (Throwable th) {
        }
    }

    public static void syncFromKeyboard(Context context) {
        if (isKeyboardAvailable(context)) {
            Object constructor_impl;
            try {
                // Any failure here becomes a Result failure, which is treated below as no row;
                // this includes a null column 1 or a column 1 that is not a whole number.
                Cursor query = context.getContentResolver().query((Uri) store.get(), null, null, null, null);
                FieldValue latest;
                if (query == null) {
                    latest = null;
                } else {
                    Cursor cursor = query;
                    try {
                        if (cursor.moveToFirst()) {
                            String string = cursor.getString(0);
                            String string2 = cursor.getString(1);
                            string2.getClass();
                            latest = new FieldValue(string, Long.parseLong(string2));
                        } else {
                            latest = null;
                        }
                    } catch (Throwable th) {
                        // closes the cursor while keeping th as the reported failure
                        CloseUtils.closeFinally(cursor, th);
                        throw th;
                    }
                    cursor.close();
                }
                constructor_impl = latest;
            } catch (Throwable th3) {
                constructor_impl = ConcatUtils.createFailure(th3);
            }
            FieldValue pair = (FieldValue) (constructor_impl instanceof Result.Failure ? null : constructor_impl);
            if (pair != null) {
                String value = (String) pair.first;
                long timestamp = ((Number) pair.second).longValue();
                long longValue = ((Number) readBubble(context).second).longValue();
                // Takes the keyboard value only when it is a known accent and strictly newer than
                // the local stamp. For example, keyboard ("red", 5) against local ("blue", 1) is
                // accepted, while an equal stamp is ignored.
                if (value == null || !ACCENT_NAMES.contains(value) || timestamp <= longValue) {
                    value = null;
                }
                if (value != null) {
                    String str = context.getApplicationContext().getSharedPreferences("ui", 0).getString("bubble", null);
                    if (str == null) {
                        str = "white";
                    }
                    // Both keys are written together, so the keyboard's timestamp becomes the
                    // local stamp for the next comparison; this happens even when the name is
                    // unchanged.
                    context.getApplicationContext().getSharedPreferences("ui", 0).edit().putString("bubble", value).putString("bubble_at", String.valueOf(timestamp)).apply();
                    // Refresh and notification run only for a real change of name, compared
                    // against the stored name, or "white" when none is stored.
                    if (!value.equals(str)) {
                        Clock.refresh();
                        notifyAccentNow(context);
                    }
                    value.equals(str);
                }
            }
        }
    }

    /**
     * True only when the provider authority resolves, belongs to the expected keyboard package and
     * SignatureUtils.isAppTrusted approves the context; any thrown error yields false.
     */
    public static boolean isKeyboardAvailable(Context context) {
        Object constructor_impl;
        try {
            PackageManager packageManager = context.getPackageManager();
            boolean available = false;
            ProviderInfo resolveContentProvider = packageManager.resolveContentProvider("com.examplevendor.devkeyboard.accent", 0);
            if (resolveContentProvider == null) {
                return false;
            }
            if (Checks.areEqual(resolveContentProvider.packageName, "com.examplevendor.devkeyboard")) {
                // reading the field makes sure CodesProvider is loaded
                Map codes = CodesProvider.trustedKeys;
                if (SignatureUtils.isAppTrusted(context)) {
                    available = true;
                }
            }
            constructor_impl = Boolean.valueOf(available);
        } catch (Throwable th) {
            constructor_impl = ConcatUtils.createFailure(th);
        }
        Boolean valueOf = Boolean.FALSE;
        if (constructor_impl instanceof Result.Failure) {
            constructor_impl = valueOf;
        }
        return ((Boolean) constructor_impl).booleanValue();
    }
}
