/*
 * Routes a FontLoadResult to one of two targets chosen by kind. Kind 0 hands it to the
 * PairingOffer payload. Any other kind treats the payload as a String key and passes the result to
 * every callback queued under that key in FontRequestLoader's shared tracker.
 */
package unnamed;

import java.util.ArrayList;

public final class CallbackDispatcher implements ResultConsumer {

    public final int kind;
    public final Object payload;

    public CallbackDispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void accept(Object param) {
        switch (kind) {
            case 0: {
                FontLoadResult response = (FontLoadResult) param;
                // A null result is replaced by a FontLoadResult built with -3, so the offer always
                // receives an object.
                if (response == null)
                    response = new FontLoadResult(-3);
                ((PairingOffer) payload).deliver(response);
                return;
            }
            default: {
                FontLoadResult result = (FontLoadResult) param;
                ArrayList callbacks;
                // Take the waiting callbacks for this request under the lock, then notify them outside it
                synchronized (FontRequestLoader.fontLock) {
                    PendingMap pending = FontRequestLoader.resultTracker;
                    callbacks = (ArrayList) pending.getOrDefault((String) payload, null);
                    // A missing entry ends the call without notifying anyone; because the entry is
                    // removed below, a second result for the same key does nothing.
                    if (callbacks == null) {
                        return;
                    }
                    pending.remove((String) payload);
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    ((ResultConsumer) callbacks.get(i)).accept(result);
                }
                return;
            }
        }
    }
}
