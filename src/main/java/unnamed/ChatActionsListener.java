/*
 * Opens and closes event streams for a MainActivity: kind 0 serves one stream, and every other
 * kind serves the main one. onListen stores the sink on the activity, in bubbleEventSink for a
 * BubbleActivity and otherwise in the static MainActivity.activeEventSink. It then registers fresh
 * callbacks in the static Clock lists and other static slots. onCancel clears the sink and takes
 * those registrations back out. The activity fields bubbleEntryA, bubbleEntryB and mainEntry
 * remember what was added, so the matching onCancel removes exactly those instances.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.altevio.ghostmessaging.BubbleActivity;
import com.altevio.ghostmessaging.CallService;
import com.altevio.ghostmessaging.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatActionsListener implements ht {
    /**
     * Picks the branch in both onListen and onCancel: 0 handles the bubbleEntry registrations, and
     * any other value handles the main set.
     */
    public final int kind;
    public final MainActivity activity;

    public ChatActionsListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Undoes onListen for the same kind; stored entries that are already null are skipped, so a
     * cancel without an earlier listen only clears fields.
     */
    @Override
    public final void onCancel(Object obj) {
        switch (kind) {
            case 0: {
                MainActivity ma = activity;
                if (ma instanceof BubbleActivity) {
                    ma.bubbleEventSink = null;
                } else {
                    MainActivity.activeEventSink = null;
                }
                // Removal goes by the stored reference, so only this activity's entry leaves the
                // shared static list and entries added by others stay.
                EventSink current = ma.bubbleEntryA;
                if (current != null) {
                    Clock.eventSinks.remove(current);
                }
                ChannelCallHandler chatRunnable = ma.bubbleEntryB;
                if (chatRunnable != null) {
                    Clock.callHandlers.remove(chatRunnable);
                }
                // Nulling the fields after removal means a second cancel changes nothing more in
                // the lists.
                ma.bubbleEntryA = null;
                ma.bubbleEntryB = null;
                break;
            }
            default: {
                MainActivity ma = activity;
                if (ma instanceof BubbleActivity) {
                    ma.bubbleEventSink = null;
                } else {
                    MainActivity.activeEventSink = null;
                }
                // These are single static slots, not lists, so clearing them drops whatever was
                // last installed, whoever installed it.
                Limit.cached = null;
                Clock.mainSink = null;
                Clock.mainCallHandler = null;
                Desk.link = null;
                // The whole list is cleared, not just the EventSink(ma, 4) that onListen added.
                UpdateManager.listeners.clear();
                IncomingCallNotifier.cache = null;
                MainThreadHolder.listener = null;
                CallService.activeCall = null;
                VoiceMessageRecorder.eventSink = null;
                EventSink called = ma.mainEntry;
                if (called != null) {
                    Clock.callbacks.remove(called);
                }
                ma.mainEntry = null;
                break;
            }
        }
    }

    /**
     * For kind 0, calling this again without a cancel replaces the earlier registrations instead
     * of stacking them.
     */
    @Override
    public final void onListen(Object obj, StreamHandlerSink sink) throws JSONException {
        switch (kind) {
            case 0: {
                MainActivity ma = activity;
                if (ma instanceof BubbleActivity) {
                    ma.bubbleEventSink = (EventSinkImpl) sink;
                } else {
                    MainActivity.activeEventSink = (EventSinkImpl) sink;
                }
                // Old entries are removed before new ones are added, so a repeated onListen leaves
                // one pair per activity in Clock.eventSinks and Clock.callHandlers.
                EventSink current = ma.bubbleEntryA;
                if (current != null) {
                    Clock.eventSinks.remove(current);
                }
                ChannelCallHandler runnable = ma.bubbleEntryB;
                if (runnable != null) {
                    Clock.callHandlers.remove(runnable);
                }
                EventSink cb = new EventSink(ma, 0);
                runnable = new ChannelCallHandler(ma, 26);
                Clock.eventSinks.add(cb);
                Clock.callHandlers.add(runnable);
                // Kept so that onCancel can remove these exact instances.
                ma.bubbleEntryA = cb;
                ma.bubbleEntryB = runnable;
                break;
            }
            default: {
                MainActivity ma = activity;
                if (ma instanceof BubbleActivity) {
                    ma.bubbleEventSink = (EventSinkImpl) sink;
                } else {
                    MainActivity.activeEventSink = (EventSinkImpl) sink;
                }
                // Each hook is a new EventSink or ChannelCallHandler bound to this activity, and
                // the hooks differ only by the int passed in.
                Clock.mainSink = new EventSink(ma, 1);
                Clock.mainCallHandler = new ChannelCallHandler(ma, 27);
                CallService.activeCall = new ChannelCallHandler(ma, 28);
                VoiceMessageRecorder.eventSink = new EventSink(ma, 3);
                // A pending ring action is used once: the field is cleared before posting, and
                // what gets posted is SinkRunnable(sink, 1), not the string itself.
                String pending = ma.pendingRingAction;
                if (pending != null) {
                    Handler handler = ma.mainHandler;
                    ma.pendingRingAction = null;
                    handler.post(new SinkRunnable(sink, 1));
                }
                Desk.link = new ChannelCallHandler(ma, 29);
                UpdateManager.listeners.add(new EventSink(ma, 4));
                IncomingCallNotifier.cache = new EventSink(ma, 3);
                MainThreadHolder.listener = new EventSink(ma, 5);
                Context context = ma.getApplicationContext();
                ArrayList collected;
                // The "waiting" list is read and its key removed under the lock on
                // MainThreadHolder.INSTANCE, so code locking the same object cannot add an entry
                // in between that would then be lost.
                synchronized (MainThreadHolder.INSTANCE) {
                    SharedPreferences prefs = context.getSharedPreferences("chat_actions", 0);
                    // A missing key parses as an empty array. Text that is not a JSON array throws
                    // JSONException here, before the key is removed, so the stored list stays.
                    final JSONArray waitingArray = new JSONArray(prefs.getString("waiting", "[]"));
                    prefs.edit().remove("waiting").apply();
                    IndexRange range = RangeCoercer.toRange(0, waitingArray.length());
                    collected = new ArrayList(ListCopier.sizeHint(range));
                    IndexRangeIterator iterator = (IndexRangeIterator) range.iterator();
                    while (iterator.hasNext) {
                        // An element that is not a JSON object throws JSONException here, after
                        // the key is already removed, and the remaining entries are not
                        // dispatched.
                        JSONObject entry = waitingArray.getJSONObject(iterator.nextInt());
                        // Each entry becomes a map with type "chatAction". A missing "do" gives
                        // the empty string from optString, a missing "thread" gives -1, and a
                        // missing "text" gives null.
                        collected.add(JsonMaps.mapOf(
                                new CacheEntry("type", "chatAction"),
                                new CacheEntry("do", entry.optString("do")),
                                new CacheEntry("thread", entry.optLong("thread", -1L)),
                                new CacheEntry("text", entry.has("text") ? entry.getString("text") : null)
                        ));
                    }
                }
                // Dispatch happens after the lock is released, and each payload is posted to the
                // main handler separately, in stored order.
                Handler handler = ma.mainHandler;
                Iterator iter = collected.iterator();
                while (iter.hasNext()) {
                    Map payload = (Map) iter.next();
                    handler.post(new DispatchRunnable2(25, ma, payload));
                }
                // Kept in mainEntry so that onCancel can take it out of Clock.callbacks.
                EventSink cb = new EventSink(ma, 2);
                ma.mainEntry = cb;
                Clock.callbacks.add(cb);
                // The main screen's stream also carries the friends' data SMS while the UI listens;
                // with nobody listening, NetSmsReceiver keeps them for "netSmsDrain".
                Limit.cached = (address, data) -> ma.mainHandler.post(new DispatchTask2(ma, address, data, 7));
                break;
            }
        }
    }
}
