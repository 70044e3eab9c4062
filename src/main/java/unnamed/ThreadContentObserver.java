package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.altevio.ghostmessaging.MainActivity;

/**
 * Watches a provider for the activity. Kind 1 (smsObserver) watches the phone's SMS/MMS store:
 * a change anywhere sends "changed" for every thread, so the open screens reload. Kind 0 watches
 * the companion keyboard's accent: a change is synced into the app's bubble accent, off the main
 * thread (ActivityTask 0).
 */
public final class ThreadContentObserver extends ContentObserver {
    public final MainActivity activity;
    public final int kind;

    public ThreadContentObserver(MainActivity activity, Handler handler, int kind) {
        super(handler);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        switch (kind) {
            case 0:
                activity.backgroundExecutor.execute(new ActivityTask(activity, 0));
                return;
            default:
                Clock.ackAfter(-1L);
        }
    }
}
