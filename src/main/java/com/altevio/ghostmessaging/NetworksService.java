/*
 * Keeps the app in the foreground while the networks listed in the start intent are connected or
 * calls are kept. Each start reads the "names" and "calls" extras. If both are empty, the service
 * stops; otherwise it ensures the minimal-importance channel exists, builds the notification text
 * from NetworksServiceControl.buildStatus and promotes itself with a fixed notification ID, so
 * later starts replace the same notification. Every path returns START_NOT_STICKY, so after the
 * process is killed the service comes back only when something starts it again.
 */
package com.altevio.ghostmessaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DevLog;
import unnamed.EmptyLists;
import unnamed.FieldValue;
import unnamed.NetworksServiceControl;

// Foreground service that keeps the app connected while it is closed. Its
// notification channel is made as quiet as Android allows.
public final class NetworksService extends Service {
    /** Read by keepNetworks before it starts the service: the decompiled touch of its companion. */
    public static final int state = 0;

    /**
     * The service cannot be bound; it is driven only through start intents.
     */
    @Override public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The names of what is connected right now, and whether calls are kept.
        final List<String> names = intent != null ? intent.getStringArrayListExtra("names") : null;
        // When the extra is missing, the shared EmptyLists.INSTANCE is used instead of building a
        // new list.
        final List nets = names != null ? CollectionUtils.toList(names) : EmptyLists.INSTANCE;
        final boolean blocking = intent != null && intent.getBooleanExtra("calls", false);

        // Nothing left to hold: stop.
        if (nets.isEmpty() && !blocking) {
            // When nothing is listed, the service stops itself rather than going foreground with
            // an empty notification.
            stopSelf();
            return START_NOT_STICKY;
        }

        final NotificationManager nm = getSystemService(NotificationManager.class);
        // Creating a channel whose ID already exists only updates its name and description, so any
        // sound, vibration or importance the user changed is kept.
        final NotificationChannel channel = new NotificationChannel(
                CHANNEL, "Staying connected", NotificationManager.IMPORTANCE_MIN);
        channel.setDescription(
                "Android asks for a notification while Uplink stays connected with the app closed: "
                + "to Signal, Telegram and the like, and for calls from friends. This one is as quiet "
                + "as Android allows; turn it off here if you like, and calls and messages still come.");
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setSound(null, null);
        channel.enableVibration(false);
        nm.createNotificationChannel(channel);

        // Android 12 and later require an explicit mutability flag. FLAG_UPDATE_CURRENT keeps one
        // PendingIntent for the main screen, reused on every start.
        final PendingIntent open = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification's title and text come from NetworksServiceControl.
        final FieldValue n = NetworksServiceControl.buildStatus(nets, blocking);

        // setOnlyAlertOnce and the fixed ID let each restart update the text in place without
        // alerting again.
        final Notification.Builder b = new Notification.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_stat_ghost)
                .setContentTitle((CharSequence) n.first)
                .setContentText((CharSequence) n.second)
                .setContentIntent(open)
                .setOngoing(true)
                .setShowWhen(false)
                .setGroup("networks")
                .setCategory(Notification.CATEGORY_SERVICE)
                .setLocalOnly(true)
                .setOnlyAlertOnce(true)
                .setVisibility(Notification.VISIBILITY_SECRET);

        final Notification notification = b.build();
        try {
            // From API 34 a foreground service type must be passed, and it has to match the type
            // declared for the service.
            if (Build.VERSION.SDK_INT >= 34) {
                startForeground(ID, notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING);
            } else {
                startForeground(ID, notification);
            }
        } catch (Exception e) {
            // If Android refuses the foreground promotion, log it and stop.
            DevLog.INSTANCE.appendLog(this, "networks",
                    "Android refused to keep " + n.first + " going: " + e.getMessage());
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_NOT_STICKY;
    }

    private static final String CHANNEL = "networks-min";
    /**
     * This ID is shared by every start, so each call to startForeground replaces the previous
     * notification.
     */
    private static final int ID = 7501;
}
