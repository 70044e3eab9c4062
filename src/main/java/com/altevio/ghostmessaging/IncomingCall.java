package com.altevio.ghostmessaging;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.FieldValue;
import unnamed.IncomingCallNotifier;
import unnamed.LongListener;
import unnamed.MapFactory;

/** The incoming-call notification's receiver; the notification itself is IncomingCallNotifier. */
public final class IncomingCall {
    private IncomingCall() {
    }

    /** "Decline" on the incoming-call notification: takes the notification down and tells the UI. */
    public static final class DeclineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.getSystemService(NotificationManager.class).cancel(7402);
            // Read once, so a clear in between cannot null it.
            LongListener sink = IncomingCallNotifier.cache;
            if (sink != null) {
                sink.onValue(MapFactory.build(new FieldValue("type", "ring"), new FieldValue("action", "decline")));
            }
        }
    }
}
