/*
 * Runs one of four actions on a stored long value, chosen by kind when the task runs. Kinds 0 and
 * 1 pass the value to Clock's main sink and then to every registered sink. Kind 2 sends a
 * "changed" event to listening channels. Kind 3 hands the value to MediaSource. Every other kind
 * deletes a global object ref by reflection, at most once per value while that value is
 * remembered.
 */
package unnamed;

import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;
import org.webrtc.MediaSource;

/**
 * Runs one of several small tasks on a long value, chosen by kind.
 */
public final class EventDispatchTask implements Runnable {
    /**
     * Kinds 0 and 1 share a branch; any value above 3 falls to the global-ref branch.
     */
    public final int kind;
    public final long handle;

    public EventDispatchTask(long value, int kind) {
        this.kind = kind;
        this.handle = value;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0:
                case 1:
                    long ts = this.handle;
                    // The main sink is optional and, when set, is called before the sinks in the
                    // set.
                    LongListener mainEventSink = Clock.mainSink;
                    if (mainEventSink != null) {
                        mainEventSink.onValue(ts);
                    }
                    Iterator it = Clock.eventSinks.iterator();
                    it.getClass();
                    while (it.hasNext()) {
                        ((LongListener) it.next()).onValue(ts);
                    }
                    return;
                case 2:
                    long thread = this.handle;
                    Iterator it2 = Desk.listeners.iterator();
                    it2.getClass();
                    while (it2.hasNext()) {
                        SecureChannel secureChannel = (SecureChannel) it2.next();
                        // Only channels that are connected and not paired get the event, whose
                        // body is {"thread": handle}.
                        if (secureChannel.connected && !secureChannel.paired) {
                            secureChannel.sendEvent("changed", new JSONObject().put("thread", thread));
                        }
                    }
                    return;
                case 3:
                    MediaSource.a(this.handle);
                    return;
                default:
                    long j = this.handle;
                    HashSet hashSet = GlobalRefTable.refs;
                    // A value already in the set is logged as already deleted and skipped, so the
                    // reflective delete is not called twice for it.
                    if (hashSet.contains(j)) {
                        Locale locale = Locale.ENGLISH;
                        Log.i("VideoOutput", "deleteGlobalObjectRef: ref = " + j + " ALREADY DELETED");
                        return;
                    }
                    // The set is emptied once it holds more than 100 values, so it never grows
                    // much beyond that; a value cleared this way can be deleted again later.
                    if (hashSet.size() > 100) {
                        hashSet.clear();
                    }
                    hashSet.add(Long.valueOf(j));
                    Locale locale2 = Locale.ENGLISH;
                    Log.i("VideoOutput", "deleteGlobalObjectRef: ref = " + j);
                    try {
                        // The method is invoked with a null receiver, so it must be static; any
                        // failure it throws is logged, not passed on.
                        GlobalRefTable.deleteGlobalRefMethod.invoke(null, Long.valueOf(j));
                        return;
                    } catch (Throwable th) {
                        Log.e("VideoOutput", "deleteGlobalObjectRef", th);
                        return;
                    }
            }
        } catch (Throwable thrown) {
            // JSONObject.put can throw the checked JSONException, and run cannot declare it, so it
            // is rethrown unchanged through the generic helper.
            throw rethrow(thrown);
        }
    }

    /** Rethrows any throwable, checked or not, without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
