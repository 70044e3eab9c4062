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

/**
 * Kind 0 manages this activity's chat callback and runnable; any other kind manages the global
 * action, call and pairing hooks.
 */
public final class ChatActionsListener implements ht {
    public final int kind;
    public final MainActivity activity;

    public ChatActionsListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCancel(Object obj) {
        switch (kind) {
            case 0: {
                MainActivity ma = activity;
                boolean value = MainActivity.inForeground;
                // A bubble activity keeps its own sink, so cancelling it leaves the shared static
                // eventSink untouched.
                if (ma instanceof BubbleActivity) {
                    ma.bubbleSink = null;
                } else {
                    MainActivity.eventSink = null;
                }
                // Entries are removed from the registries before the fields are cleared; otherwise
                // the registry keeps the old objects.
                ActivityCallback current = ma.chatCallback;
                if (current != null) {
                    ChatRegistry.callbacks.remove(current);
                }
                ActivityRunnable chatRunnable = ma.chatRunnable;
                if (chatRunnable != null) {
                    ChatRegistry.runnables.remove(chatRunnable);
                }
                ma.chatCallback = null;
                ma.chatRunnable = null;
                break;
            }
            default: {
                MainActivity ma = activity;
                boolean value = MainActivity.inForeground;
                if (ma instanceof BubbleActivity) {
                    ma.bubbleSink = null;
                } else {
                    MainActivity.eventSink = null;
                }
                // Clears the global hooks that the non-zero kind sets in onListen.
                ActivityCallback primaryCallback = ChatRegistry.primaryCallback;
                ChatRegistry.primaryCallback = null;
                ChatRegistry.primaryRunnable = null;
                Desk.relayChannel = null;
                PairingState.callback = null;
                ConfigurableHandler.sink = null;
                MainThreadHolder.listener = null;
                ActivityCallback called = ma.actionCallback;
                if (called != null) {
                    ListenerRegistry.callbacks.remove(called);
                }
                ma.actionCallback = null;
                break;
            }
        }
    }

    @Override
    public final void onListen(Object obj, StreamHandlerSink sink) throws JSONException {
        switch (kind) {
            case 0: {
                MainActivity ma = activity;
                boolean value = MainActivity.inForeground;
                if (ma instanceof BubbleActivity) {
                    ma.bubbleSink = (EventSinkImpl) sink;
                } else {
                    MainActivity.eventSink = (EventSinkImpl) sink;
                }
                // Any earlier pair is unregistered first, so repeated listens never leave
                // duplicate callbacks registered.
                ActivityCallback current = ma.chatCallback;
                if (current != null) {
                    ChatRegistry.callbacks.remove(current);
                }
                ActivityRunnable runnable = ma.chatRunnable;
                if (runnable != null) {
                    ChatRegistry.runnables.remove(runnable);
                }
                ActivityCallback cb = new ActivityCallback(ma, 0);
                runnable = new ActivityRunnable(ma, 26);
                ChatRegistry.callbacks.add(cb);
                ChatRegistry.runnables.add(runnable);
                ma.chatCallback = cb;
                ma.chatRunnable = runnable;
                break;
            }
            default: {
                MainActivity ma = activity;
                boolean value = MainActivity.inForeground;
                if (ma instanceof BubbleActivity) {
                    ma.bubbleSink = (EventSinkImpl) sink;
                } else {
                    MainActivity.eventSink = (EventSinkImpl) sink;
                }
                ActivityCallback callback = ChatRegistry.primaryCallback;
                ChatRegistry.primaryCallback = new ActivityCallback(ma, 1);
                ChatRegistry.primaryRunnable = new ActivityRunnable(ma, 27);
                ActivityRunnable currentRunnable = CallService.callRunnable;
                CallService.callRunnable = new ActivityRunnable(ma, 28);
                ChatHolder.callback = new ActivityCallback(ma, 3);
                String pending = ma.pendingAction;
                if (pending != null) {
                    Handler handler = ma.handler;
                    // The pending action is cleared before it is posted, so it is delivered only
                    // once.
                    ma.pendingAction = null;
                    handler.post(new PostedAction(ma, pending, 1));
                }
                Desk.relayChannel = new ActivityRunnable(ma, 29);
                PairingState.callback = new ActivityCallback(ma, 4);
                ModeCallback modeCallback = new ModeCallback(1, ma);
                ConfigurableHandler.sink = modeCallback;
                MainThreadHolder.listener = new ActivityCallback(ma, 5);
                Context context = ma.getApplicationContext();
                Object selfIntrinsic = MainThreadHolder.INSTANCE;
                ArrayList collected;
                // Reading and removing "waiting" happens under one lock, so readers holding the
                // same lock cannot both take the same entries.
                synchronized (selfIntrinsic) {
                    SharedPreferences prefs = context.getSharedPreferences("chat_actions", 0);
                    // A missing key reads as an empty array, and then nothing is posted.
                    final JSONArray waitingArray = new JSONArray(prefs.getString("waiting", "[]"));
                    prefs.edit().remove("waiting").apply();
                    e80 range = Ranges.range(0, waitingArray.length());
                    collected = new ArrayList(ListCopier.copyOf(range));
                    IntRangeIterator iterator = (IntRangeIterator) range.iterator();
                    while (iterator.more) {
                        JSONObject entry = waitingArray.getJSONObject(iterator.nextInt());
                        // "thread" becomes -1 when absent and "text" becomes null when absent.
                        collected.add(JsonMaps.of(
                                new Attribute("type", "chatAction"),
                                new Attribute("do", entry.optString("do")),
                                new Attribute("thread", entry.optLong("thread", -1L)),
                                new Attribute("text", entry.has("text") ? entry.getString("text") : null)
                        ));
                    }
                }
                // Payloads are posted after the lock is released, one runnable each, in stored
                // order.
                Handler handler = ma.handler;
                Iterator iter = collected.iterator();
                while (iter.hasNext()) {
                    Map payload = (Map) iter.next();
                    handler.post(new MapRunnable(ma, payload, 0));
                }
                // The action callback is registered last, after the queued actions have been
                // posted.
                ActivityCallback cb = new ActivityCallback(ma, 2);
                ma.actionCallback = cb;
                ListenerRegistry.callbacks.add(cb);
                break;
            }
        }
    }
}
