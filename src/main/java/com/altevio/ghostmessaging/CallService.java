package com.altevio.ghostmessaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import unnamed.DevLog;
import unnamed.ChannelCallHandler;
import unnamed.Checks;
import unnamed.TextUtils2;

/**
 * Keeps a call in a space running with the phone locked: a foreground service with an
 * ongoing notification, plus a wakelock and a wifi lock for as long as it runs.
 *
 * The call itself lives in [ChannelCallHandler]; the notification's "Leave" action hangs it up.
 */
public final class CallService extends Service {

    /**
     * Both locks are set only after a successful startForeground. They are null before the first
     * start and again after onDestroy.
     */
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        // Release both locks, each in its own try so one failing can't strand the other.
        try { if (wakeLock != null) wakeLock.release(); } catch (Exception ignored) {}
        try { if (wifiLock != null) wifiLock.release(); } catch (Exception ignored) {}
        wakeLock = null;
        wifiLock = null;
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action and no extras, so it shows a voice-call notification for "a
        // space".
        String action = intent == null ? null : intent.getAction();
        // The notification's "Leave" button: hang up and stop; onDestroy releases the locks.
        if (Checks.areEqual(action, "com.example.ghostmessaging.LEAVE_CALL")) {
            // activeCall is read once into a local, so a concurrent clear between the check and
            // the call cannot cause a null dereference.
            ChannelCallHandler call = activeCall;
            if (call != null) call.produce();
            stopSelf();
            return START_NOT_STICKY;
        }

        // The space's name for the notification text, or "a space" when none was given.
        String name = intent == null ? null : intent.getStringExtra("name");
        String space = (name == null || TextUtils2.isBlank(name)) ? "a space" : name;
        boolean video = intent != null && intent.getBooleanExtra("video", false);
        boolean screen = intent != null && intent.getBooleanExtra("screen", false);
        NotificationManager manager = getSystemService(NotificationManager.class);
        // The channel is created only once. Later starts reuse it, so an importance change made
        // here will not reach a channel that already exists.
        if (manager.getNotificationChannel("call") == null) {
            NotificationChannel channel = new NotificationChannel(
                    "call", "Voice calls",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("Shown while you are in a voice call in a space, so it goes on with the phone locked.");
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }

        PendingIntent openApp = PendingIntent.getActivity(
                this, 0, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE
        );
        PendingIntent leave = PendingIntent.getService(
                this, 1,
                new Intent(this, CallService.class)
                        .setAction("com.example.ghostmessaging.LEAVE_CALL"),
                PendingIntent.FLAG_IMMUTABLE
        );
        Notification notification = new Notification.Builder(this, "call")
                .setSmallIcon(R.drawable.ic_stat_ghost)
                .setContentTitle(screen ? "Sharing your screen" : (video ? "In a video call" : "In a voice call"))
                .setContentText(space)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_CALL)
                // Tapping the notification brings the app back to the call.
                .setContentIntent(openApp)
                .addAction(new Notification.Action.Builder(null, "Leave", leave).build())
                .build();

        // Microphone and media playback always; the camera for video, media projection
        // while the screen is shared.
        int type = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
        if (video) {
            type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA;
        }
        if (screen) {
            type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION;
        }
        // Android may refuse to start the foreground service; log it and stand down.
        try {
            // 7401 is this service's notification id. A later start with the same id replaces the
            // notification and its service type, for example when a voice call turns into video.
            // The locks are taken only after this succeeds, so a refused start leaves nothing to
            // release.
            startForeground(7401, notification, type);
        } catch (Exception refused) {
            DevLog.INSTANCE.appendLog(this, "call", "the call's service was refused: " + refused.getMessage());
            stopSelf();
            return START_NOT_STICKY;
        }

        // Keep the CPU running while the screen is off, for at most six hours.
        if (wakeLock == null) {
            Object powerService = getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock lock = ((PowerManager) powerService).newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "GhostMessaging:call"
            );
            // Not reference counted, so the single release in onDestroy frees it. The timeout is 6
            // × 60 × 60 × 1000 = 21,600,000 ms, and it frees the CPU even if onDestroy never runs.
            // A repeat start keeps the first lock and its original timeout.
            lock.setReferenceCounted(false);
            lock.acquire(6 * 60 * 60 * 1000L);
            wakeLock = lock;
        }

        // And keep the wifi radio from sleeping while the screen is off.
        if (wifiLock == null) {
            // WifiManager comes from the application context, because taking it from the service
            // context can leak that context.
            Object wifiService = getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiManager.WifiLock lock = ((WifiManager) wifiService).createWifiLock(
                    WifiManager.WIFI_MODE_FULL_LOW_LATENCY,
                    "GhostMessaging:call"
            );
            lock.setReferenceCounted(false);
            lock.acquire();
            wifiLock = lock;
        }

        // The system will not restart the service after the process dies. The call in activeCall
        // would be gone by then anyway.
        return START_NOT_STICKY;
    }

    /**
     * The live call, or null; the "Leave" action hangs it up.
     */
    public static volatile ChannelCallHandler activeCall;
}
