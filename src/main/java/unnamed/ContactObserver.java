package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import org.json.JSONObject;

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
        Desk.sessionExecutor.execute(() -> {
            for (Object item : Desk.listeners) {
                SecureChannel channel = (SecureChannel) item;
                if (channel.connected && !channel.paired) {
                    channel.sendEvent("changed", new JSONObject());
                }
            }
        });
    }
}
