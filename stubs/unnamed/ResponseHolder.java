// Stand-in for small ML Kit/GMS helpers that the decompiled files all call ResponseHolder: a
// logger made from tags, Guava's ImmutableMap.Builder (entries held as alternating keys and
// values), and the log events ML Kit records (kept as given; nothing sends them here).
package unnamed;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

public final class ResponseHolder {
    public String tag;
    public Object[] entries;
    public int size;
    public DuplicateEntry duplicateEntry;
    public Object event;
    public int kind;

    /** A logger tagged with the tags joined. */
    public ResponseHolder(String[] tags) {
        this.tag = String.join("/", tags);
    }

    /** A map builder with room for capacity entries. */
    public ResponseHolder(int capacity, byte unused) {
        this.entries = new Object[capacity * 2];
    }

    /** A log event of the given kind. */
    public ResponseHolder(Object event, int kind, byte unused) {
        this.event = event;
        this.kind = kind;
    }

    /** A log event for an ML Kit call, with its details and status. */
    public ResponseHolder(int eventCode, int kind, Object details, CallStatus status) {
        this.event = details;
        this.kind = kind;
    }

    public String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(Locale.US, message, args);
    }

    public void logVerbose(String message, Object... args) {
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, format(message, args));
        }
    }

    public void logCall(String method) {
        logVerbose(method);
    }

    public ResponseHolder addStringEntry(String key, String value) {
        if (entries.length < (size + 1) * 2) {
            entries = Arrays.copyOf(entries, Math.max(entries.length * 2, (size + 1) * 2));
        }
        entries[size * 2] = key;
        entries[size * 2 + 1] = value;
        size++;
        return this;
    }
}
