package com.altevio.ghostmessaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.DevLog;
import unnamed.VpnController;

// Foreground service that keeps the process, and so the WireGuard tunnel, alive while the tunnel is
// up. Started by VpnKeepStarter; it stops itself once no tunnel is on.
public final class VpnKeep extends Service {
    /** Read by BackgroundTask before the keep is started (the decompiled touch of its companion). */
    public static final int marker = 0;

    private static final String CHANNEL = "vpn";
    private static final int ID = 7502;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String name = intent != null ? intent.getStringExtra("name") : null;
        if (name == null || VpnController.tunnel == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        NotificationManager nm = getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(CHANNEL, "VPN", NotificationManager.IMPORTANCE_MIN);
        channel.setShowBadge(false);
        nm.createNotificationChannel(channel);
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_stat_ghost)
                .setContentTitle(name)
                .setContentIntent(open)
                .setOngoing(true)
                .setShowWhen(false)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setLocalOnly(true)
                .build();
        try {
            startForeground(ID, notification);
        } catch (Exception e) {
            DevLog.INSTANCE.appendLog(this, "vpn", "keep: " + e.getMessage());
            stopSelf();
        }
        return START_NOT_STICKY;
    }
}
