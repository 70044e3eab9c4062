package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * DeskService's watch on the phone's contacts. Names and photos in a computer's lists come from
 * them, so each connected computer is told that its lists changed.
 */
public final class ContactObserver extends ContentObserver {
    public ContactObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        // "changed" for every thread (-1), as Clock.ackAfter sends it to the computers.
        Desk.sessionExecutor.execute(new EventDispatchTask(-1L, 2));
    }
}
