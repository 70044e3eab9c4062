package unnamed;

import java.util.ArrayList;

/**
 * Kind 3: tells UpdateManager's listeners (EventSink, which sends the "update" event) of a new
 * UpdateState. Posted to the main thread by UpdateManager.setState.
 */
public final class StateNotifier implements Runnable {
    public final int kind;
    public final Object state;

    public StateNotifier(int kind, Object state) {
        this.kind = kind;
        this.state = state;
    }

    /**
     * Kind 1: media3's state-holder notice under the same name (DispatchRunnable2 kind 9); no
     * listener of it is in the app, so it tells nobody.
     */
    public StateNotifier(Object holder, Object state, int kind) {
        this(kind, state);
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                // A copy, so a listener may remove itself while it is told.
                for (Object listener : new ArrayList<Object>(UpdateManager.listeners)) {
                    ((LongListener) listener).onValue(state);
                }
                return;
        }
    }
}
