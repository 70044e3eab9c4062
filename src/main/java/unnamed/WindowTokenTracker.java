/*
 * Tracks which activities have window-info callbacks and keeps the TokenManager in step. register
 * adds a WindowRecord per callback and, for the first record of an activity, associates its window
 * token with the activity or waits for the decor view to attach; unregister drops a callback's
 * records and removes each activity that no remaining record references. Both run under one static
 * ReentrantLock shared by every instance. Without a host, register reports an empty WindowInfo at
 * once and unregister does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

public final class WindowTokenTracker implements WindowObserver {
    public static volatile WindowTokenTracker instance;
    public static final ReentrantLock lock = new ReentrantLock();
    public final TokenManager host;
    /**
     * One record per registration; several records may share an activity, each with its own
     * callback.
     */
    public final CopyOnWriteArrayList entries;

    public WindowTokenTracker(TokenManagerImpl host) {
        this.host = host;
        this.entries = new CopyOnWriteArrayList();
        if (host != null) {
            // The state listener is attached only when a host exists; a null host leaves the
            // tracker inert.
            host.setListener(new WindowStateListener(7, this));
        }
    }

    @Override
    public final void unregister(ResultCallback callback) {
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            if (this.host == null) {
                return;
            }
            // Matches are collected first and removed in one call; callbacks match by identity,
            // not equals.
            ArrayList arrayList = new ArrayList();
            Iterator iterator = this.entries.iterator();
            while (iterator.hasNext()) {
                WindowRecord windowRecord = (WindowRecord) iterator.next();
                if (windowRecord.callback == callback) {
                    arrayList.add(windowRecord);
                }
            }
            this.entries.removeAll(arrayList);
            Iterator removedIterator = arrayList.iterator();
            outer:
            while (removedIterator.hasNext()) {
                Activity activity = ((WindowRecord) removedIterator.next()).activity;
                CopyOnWriteArrayList copyOnWriteArrayList = this.entries;
                if (copyOnWriteArrayList == null || !copyOnWriteArrayList.isEmpty()) {
                    Iterator it = copyOnWriteArrayList.iterator();
                    while (it.hasNext()) {
                        // Another record still observes this activity, so keep it registered.
                        if (((WindowRecord) it.next()).activity.equals(activity)) {
                            continue outer;
                        }
                    }
                }
                // Reached only when no remaining record references the activity, so it leaves the
                // host once its last callback is gone.
                TokenManager currentHost = this.host;
                if (currentHost != null) {
                    ((TokenManagerImpl) currentHost).removeActivity(activity);
                }
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public final void register(Context context, SwitchableExecutor executor, ResultCallback callback) {
        // A context that is not an Activity leaves result null and gets an empty WindowInfo at the
        // end.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        EmptyLists emptyList = EmptyLists.EMPTY;
        Object result = null;
        if (activity != null) {
            ReentrantLock reentrantLock = lock;
            reentrantLock.lock();
            try {
                TokenManager currentHost = this.host;
                if (currentHost == null) {
                    // Returning here skips the final check, so the callback receives the empty
                    // info exactly once; the finally block still unlocks.
                    callback.accept(new WindowInfo(emptyList));
                    return;
                }
                CopyOnWriteArrayList copyOnWriteArrayList = this.entries;
                boolean alreadyRegistered = false;
                // Decides before adding the new record whether another record already watches this
                // activity.
                if (copyOnWriteArrayList == null || !copyOnWriteArrayList.isEmpty()) {
                    Iterator it = copyOnWriteArrayList.iterator();
                    while (it.hasNext()) {
                        if (((WindowRecord) it.next()).activity.equals(activity)) {
                            alreadyRegistered = true;
                            break;
                        }
                    }
                }
                WindowRecord windowRecord = new WindowRecord(activity, executor, callback);
                // The record is appended, so the lookup below finds the earliest record for this
                // activity, which is an older one when alreadyRegistered is true.
                copyOnWriteArrayList.add(windowRecord);
                if (alreadyRegistered) {
                    // Reuse the last known info of the activity that is already tracked.
                    WindowRecord existing = null;
                    Iterator it2 = copyOnWriteArrayList.iterator();
                    while (it2.hasNext()) {
                        WindowRecord next = (WindowRecord) it2.next();
                        if (activity.equals(next.activity)) {
                            existing = next;
                            break;
                        }
                    }
                    WindowInfo info = existing != null ? existing.info : null;
                    // If the older record has not received info yet, the new callback gets nothing
                    // now.
                    if (info != null) {
                        windowRecord.info = info;
                        windowRecord.callback.accept(info);
                    }
                } else {
                    TokenManagerImpl tokenManagerImpl = (TokenManagerImpl) currentHost;
                    Window window = activity.getWindow();
                    WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
                    // Any null along window, attributes or token means the window is not attached
                    // yet, so association waits for the attach listener.
                    IBinder iBinder = attributes != null ? attributes.token : null;
                    if (iBinder != null) {
                        tokenManagerImpl.associate(iBinder, activity);
                    } else {
                        // The window has no token yet; wait until it is attached.
                        OnAttachListener listener = new OnAttachListener(tokenManagerImpl, activity);
                        activity.getWindow().getDecorView().addOnAttachStateChangeListener(listener);
                    }
                }
            } finally {
                reentrantLock.unlock();
            }
            result = Unit.INSTANCE;
        }
        // Only non-Activity contexts reach this with result still null.
        if (result == null) {
            callback.accept(new WindowInfo(emptyList));
        }
    }
}
