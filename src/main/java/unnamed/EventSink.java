/*
 * Handles values for MainActivity, with kind choosing the handling. Kinds 0 and 1 send a "changed"
 * event carrying a thread number, kind 2 posts a MessageTask for a string, kind 3 posts a
 * DispatchRunnable2 for a map, and any other kind sends an "update" event built from an
 * UpdateState. Events go to the activity's currentEventSink and are dropped when that returns
 * null. Posted work goes through the activity's mainHandler, and every path returns Unit.INSTANCE.
 */
package unnamed;

import android.content.Context;

import com.altevio.ghostmessaging.MainActivity;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

public final class EventSink implements LongListener {
    public final int kind;
    public final MainActivity activity;

    public EventSink(MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object onValue(final Object o) {
        switch (this.kind) {
            default: {
                final UpdateState updateState = (UpdateState)o;
                // getClass() serves as a null check: a null value throws NullPointerException
                // before anything is sent.
                updateState.getClass();
                final MainActivity mainActivity = this.activity;
                boolean inForeground = MainActivity.inForeground;
                ResultCallback2 eventSink;
                if ((eventSink = mainActivity.currentEventSink()) != null) {
                    final Map singletonMap = Collections.singletonMap("type", "update");
                    singletonMap.getClass();
                    final Context applicationContext = mainActivity.getApplicationContext();
                    applicationContext.getClass();
                    final Map map = updateState.toMap(applicationContext);
                    // LinkedHashMap keeps insertion order, so "type" comes first; if the update
                    // map also has a "type" key, putAll replaces its value but keeps its position.
                    final AbstractMap hashMap = new LinkedHashMap(singletonMap);
                    hashMap.putAll(map);
                    eventSink.success(hashMap);
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            }
            case 3: {
                final Map map2 = (Map)o;
                map2.getClass();
                final MainActivity mainActivity2 = this.activity;
                // The map is handed to DispatchRunnable2 and posted, so the work runs later from
                // mainHandler rather than inside this call.
                mainActivity2.mainHandler.post(new DispatchRunnable2(25, mainActivity2, map2));
                return Unit.INSTANCE;
            }
            case 2: {
                final String str = (String)o;
                str.getClass();
                final MainActivity mainActivity3 = this.activity;
                mainActivity3.mainHandler.post(new MessageTask(mainActivity3, str, 0));
                return Unit.INSTANCE;
            }
            case 1: {
                final Long n = (Long)o;
                n.getClass();
                final MainActivity mainActivity4 = this.activity;
                boolean inForeground = MainActivity.inForeground;
                ResultCallback2 eventSink2;
                if ((eventSink2 = mainActivity4.currentEventSink()) != null) {
                    // For example, thread 42 sends a map built by JsonMapper.of with type
                    // "changed" and thread 42.
                    eventSink2.success(JsonMapper.of(new KeyValue("type", "changed"), new KeyValue("thread", n)));
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            }
            case 0: {
                final Long n2 = (Long)o;
                n2.getClass();
                final MainActivity mainActivity5 = this.activity;
                boolean inForeground = MainActivity.inForeground;
                ResultCallback2 eventSink3;
                if ((eventSink3 = mainActivity5.currentEventSink()) != null) {
                    eventSink3.success(JsonMapper.of(new KeyValue("type", "changed"), new KeyValue("thread", n2)));
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            }
        }
    }
}
