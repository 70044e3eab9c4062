package com.altevio.ghostmessaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ArgumentReader;
import unnamed.Checks;
import unnamed.CollectionUtils;
import unnamed.RelayTicket;
import unnamed.ConcatUtils;
import unnamed.ContactObserver;
import unnamed.DeskCallback;
import unnamed.DispatchRunnable2;
import unnamed.ListUtils;
import unnamed.NetworkWatcher;
import unnamed.NsdListener;
import unnamed.PairedComputer;
import unnamed.PairingCodes;
import unnamed.Desk;
import unnamed.PairingServer;
import unnamed.DeskClientThread;
import unnamed.PeerKey;
import unnamed.PairingSession;
import unnamed.RelayConnection;
import unnamed.TaskRunnable;
import unnamed.TextUtils2;
import unnamed.WebSocketClient;

/**
 * Foreground service that keeps relay links, and a local-network server when one is needed, open
 * for paired computers. It stops itself once no pairing is active.
 */
public final class DeskService extends Service {

    private static final int NOTIFICATION_ID = 7301;

    /** Relay links by peer key: "p:" plus a computer's id, or "pairing:" plus a pairing id. */
    public final HashMap<String, RelayConnection> relays = new HashMap<>();
    /**
     * Main-thread handler; delayed relay shutdowns are posted to it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Accepts computers on the local network while a pairing needs it. */
    public PairingServer localServer;
    public NsdManager.RegistrationListener nsdRegistration;
    /** Connections accepted by the local server. */
    public final ConcurrentHashMap.KeySetView<DeskClientThread, Boolean> activeSessions = ConcurrentHashMap.newKeySet();
    /**
     * Channels this service no longer posts to; they are deleted
     * wherever they are still found.
     */
    public static final List<String> legacyChannelIds = CollectionUtils.listOf(new String[]{"desk", "desk-quiet"});

    // Watches the default network so links can be re-dialled when it changes.
    public NetworkWatcher networkCallback;

    // Watches the phone's contacts for changes.
    public final ContactObserver contactObserver =
            new ContactObserver(new Handler(Looper.getMainLooper()));

    /** Strips trailing slashes from the base and appends the path after one slash. */
    public static String joinPath(String base, String path) {
        // For example, base "relay/" and path "c1" give "relay/c1".
        return TextUtils2.trimEnd(base, '/') + "/" + path;
    }

    /** On a network change: announce the local server again and wake every relay thread. */
    public void resetNetwork() {
        PairingServer server = localServer;
        if (server != null) {
            if (nsdRegistration != null) {
                NsdManager.RegistrationListener old = nsdRegistration;
                // The field is cleared before unregistering, so a failed unregister cannot leave
                // the old listener recorded.
                nsdRegistration = null;
                try {
                    getSystemService(NsdManager.class).unregisterService(old);
                } catch (Exception ignored) {}
            }
            // Same port as before; the server itself keeps running and is only announced again.
            announceService(server.localPort);
        }
        // Interrupting a relay thread cuts short any wait it is in.
        for (RelayConnection link : relays.values()) {
            if (link.thread != null) link.thread.interrupt();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Desk.INSTANCE.loadPairings(getApplicationContext());
        // onStartCommand repeats this, which only updates the same notification id.
        startForegroundSafely();
        Desk.monitor = new DeskCallback(0, this);
        // Watch for the default network changing.
        NetworkWatcher cb = new NetworkWatcher(this);
        try {
            ConnectivityManager cm = getSystemService(ConnectivityManager.class);
            cm.registerDefaultNetworkCallback(cb);
            // Set only after registration succeeds, so onDestroy unregisters only a callback that
            // was registered.
            networkCallback = cb;
        } catch (Exception e) {
            Log.w("GhostDesk", "network callback", e);
        }
        // Watch the phone's contacts, including all rows below them.
        try {
            getContentResolver().registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
        } catch (Exception ignored) {
            // Registration failed; contact changes are simply not watched.
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundSafely();
        syncRelays();
        // The intent is never read, so a sticky restart with a null intent behaves like any other
        // start.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared first so pairing callbacks stop reaching a service that is being torn down.
        Desk.monitor = null;
        try {
            getContentResolver().unregisterContentObserver(contactObserver);
        } catch (Exception ignored) {}
        if (networkCallback != null) {
            try {
                ConnectivityManager cm = getSystemService(ConnectivityManager.class);
                cm.unregisterNetworkCallback(networkCallback);
            } catch (Exception ignored) {}
        }
        closeConnections();
        for (RelayConnection relay : relays.values()) {
            relay.finish();
        }
        // Every relay has been shut down by this point; clearing the map keeps it from being shut
        // down twice.
        relays.clear();
        super.onDestroy();
    }

    /** Close the relays of forgotten pairings, then bring the local server and relays in line with the current pairings. */
    public void syncRelays() {
        List<RelayTicket> removed;
        synchronized (Desk.removedPairings) {
            // Copied and cleared under the lock, so a removal added meanwhile waits for the next
            // sync and none is handled twice.
            removed = ListUtils.copyOf(Desk.removedPairings);
            Desk.removedPairings.clear();
        }
        for (RelayTicket pair : removed) {
            // A forgotten pairing's link is found by its URL, not by its peer key.
            String url = joinPath(pair.host, pair.channel);
            Map.Entry<String, RelayConnection> match = null;
            for (Map.Entry<String, RelayConnection> r : relays.entrySet()) {
                if (Checks.equal(r.getValue().url, url)) { match = r; break; }
            }
            if (match != null) {
                RelayConnection relay = match.getValue();
                // Marked stopped before any send or interrupt.
                relay.stopped = true;
                boolean sent = false;
                WebSocketClient sock = relay.client;
                if (sock != null) {
                    sent = sock.sendText("{\"delete\":true}");
                }
                if (sent) {
                    // The delete envelope went out; close the link now.
                    relay.finish();
                } else {
                    // Not connected, or the send failed: wake the thread
                    // and close the link 30 seconds later.
                    if (relay.thread != null) relay.thread.interrupt();
                    relay.service.mainHandler.postDelayed(new TaskRunnable(relay, 0), 30_000);
                }
                // Removed from the map in both branches, so the steps below never reuse or close
                // it again.
                relays.remove(match.getKey());
            } else {
                // No live link for it: start a separate one that is not kept in the map.
                RelayConnection fresh = new RelayConnection(
                        this, url, pair.token, false, true);
                Thread t = new Thread(new TaskRunnable(fresh, 1), "ghost-desk-relay");
                t.start();
                fresh.thread = t;
            }
        }
        Desk desk = Desk.INSTANCE;
        // No pairings left and no pending sessions — quit.
        if (!desk.isInUse()) {
            // onDestroy then closes the local server and every relay.
            stopSelf();
            return;
        }
        // Refresh the notification when the pairing summary has changed.
        String newTitle = pairingSummary();
        // notificationTitle is set by buildForegroundNotification, so an unchanged summary posts
        // nothing.
        if (!newTitle.equals(notificationTitle)) {
            getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, buildForegroundNotification());
        }
        List<PairedComputer> all = desk.listPairings();
        PairingSession pending = Desk.session;
        // && binds tighter than ||. The pending session is dropped when it is null, expired, or in
        // a state other than "waiting" or "code".
        if (pending == null || !pending.phase.equals("waiting") && !pending.phase.equals("code") || pending.isExpired()) {
            pending = null;
        }
        // The local server is needed while any pairing, or the pending
        // session, uses something other than the relay alone.
        boolean needsLocal = false;
        for (PairedComputer p : all) {
            if (!Checks.equal(p.mode, "relay")) { needsLocal = true; break; }
        }
        // Closed only when every pairing is relay-only and there is no pending session, or the
        // pending one uses the relay alone.
        if (!needsLocal && (pending == null || ((String) pending.offer.defaultMode).equals("relay"))) {
            closeConnections();
        } else if (localServer == null) {
            try {
                PairingServer server = new PairingServer(this);
                // Set before the accept thread starts. If the constructor throws, the catch leaves
                // it null and the next sync tries again.
                localServer = server;
                Thread t = new Thread(new DispatchRunnable2(15, server, this), "ghost-desk-accept");
                t.start();
                // announceService catches its own errors, so a failed announcement leaves the
                // server listening unannounced.
                announceService(server.localPort);
            } catch (Exception e) {
                Log.e("GhostDesk", "could not listen on the local network", e);
                localServer = null;
            }
        }
        // One relay per paired computer that is not local-only and has a
        // host, plus one for a pending pairing that goes over the relay.
        HashMap<String, PeerKey> desired = new HashMap<>();
        for (PairedComputer pair : all) {
            // A pairing marked "local" or lacking a host gets no relay. Every other mode gets one,
            // including unknown ones.
            if (Checks.equal(pair.mode, "local") || TextUtils2.isBlank(pair.relay)) continue;
            String peer = "p:".concat(pair.id);
            // URL and token both come from the pairing's key bytes, so a changed key gives a new
            // URL and the link is re-dialled below.
            PeerKey key = new PeerKey(
                    joinPath(pair.relay, PairingCodes.relayChannelId(pair.key)),
                    PairingCodes.toHex(PairingCodes.deriveKey("relay token", pair.key)), Boolean.FALSE);
            desired.put(peer, key);
        }
        if (pending != null && !((String) pending.offer.defaultMode).equals("local") &&
            !TextUtils2.isBlank((String) pending.offer.relay)) {
            // Only the first 16 bytes of the derived channel value go into the URL. The token uses
            // the whole derived value.
            desired.put("pairing:".concat(pending.pendingId),
                    new PeerKey(joinPath(
                            (String) pending.offer.relay,
                            PairingCodes.toHex(Arrays.copyOf(PairingCodes.deriveWithSalt("relay channel", (byte[]) pending.offer.secret), 16))),
                            PairingCodes.toHex(PairingCodes.deriveWithSalt("relay token", (byte[]) pending.offer.secret)), Boolean.TRUE));
        }
        // Close connections that are no longer wanted or whose URL changed.
        Iterator<String> keys = ListUtils.copyOf(relays.keySet()).iterator();
        // The loop walks a copy of the keys because entries are removed from the map during it.
        while (keys.hasNext()) {
            String peer = keys.next();
            PeerKey want = desired.get(peer);
            RelayConnection existing = relays.get(peer);
            // Only the URL is compared. A changed token alone keeps the existing link.
            if (want == null || !Checks.equal(existing.url, want.first)) {
                relays.remove(peer);
                existing.finish();
            }
        }
        for (Map.Entry<String, PeerKey> entry : desired.entrySet()) {
            String peer = entry.getKey();
            PeerKey want = entry.getValue();
            // Existing links with an unchanged URL are left running untouched.
            if (!relays.containsKey(peer)) {
                String url = (String) want.first;
                String token = (String) want.second;
                boolean exchange = (Boolean) want.third;
                RelayConnection newConn = new RelayConnection(
                        this, url, token, exchange, false);
                Thread t = new Thread(new TaskRunnable(newConn, 1), "ghost-desk-relay");
                t.start();
                newConn.thread = t;
                relays.put(peer, newConn);
            }
        }
    }

    /** Go to the foreground; on API 34 and later as a remote-messaging service. */
    public void startForegroundSafely() {
        try {
            if (Build.VERSION.SDK_INT >= 34) {
                startForeground(NOTIFICATION_ID, buildForegroundNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING);
            } else {
                startForeground(NOTIFICATION_ID, buildForegroundNotification());
            }
        } catch (Exception e) {
            // A failure is only logged; the service carries on without foreground status.
            Log.w("GhostDesk", "could not go to the foreground: " + e.getMessage());
        }
    }

    // MARK: - Notification

    /**
     * Title of the last built notification; a refresh is skipped while
     * the pairing summary is unchanged.
     */
    public String notificationTitle = "";

    /** Summarizes the pending pairing, or how many computers are paired. */
    public static String pairingSummary() {
        List<PairedComputer> pairings = Desk.INSTANCE.listPairings();
        PairingSession pending = Desk.session;
        if (pending != null && (pending.phase.equals("waiting") || pending.phase.equals("code"))) {
            return "Pairing with ".concat((String) pending.offer.name);
        }
        if (pairings.size() == 1) {
            return ConcatUtils.join("Paired with ", pairings.get(0).name);
        }
        // Zero pairings also reach this line.
        return ArgumentReader.join(pairings.size(), "Paired with ", " computers");
    }

    public Notification buildForegroundNotification() {
        NotificationManager nm = getSystemService(NotificationManager.class);
        for (String legacy : legacyChannelIds) {
            if (nm.getNotificationChannel(legacy) != null) {
                try { nm.deleteNotificationChannel(legacy); } catch (Exception ignored) {}
            }
        }
        // Created only when absent. The channel's importance is fixed at its first creation.
        if (nm.getNotificationChannel("desk-min") == null) {
            NotificationChannel ch = new NotificationChannel(
                    "desk-min", "Paired computers", NotificationManager.IMPORTANCE_MIN);
            ch.setDescription("Android asks for a notification while a computer is paired. This one is as quiet as Android allows; turn it off here if you like, and the computer still reaches the phone.");
            ch.setShowBadge(false);
            ch.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            ch.setSound(null, null);
            ch.enableVibration(false);
            nm.createNotificationChannel(ch);
        }
        // The "desk" extra lets MainActivity tell a tap on this notification from other launches.
        Intent open = new Intent(this, MainActivity.class).putExtra("desk", true);
        PendingIntent tap = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Stored so that syncRelays can skip refreshes while the summary is unchanged.
        notificationTitle = pairingSummary();
        return new Notification.Builder(this, "desk-min")
                .setSmallIcon(R.drawable.ic_stat_ghost)
                .setContentTitle(notificationTitle)
                .setContentText("Your texts reach it sealed. Tap to manage.")
                .setContentIntent(tap)
                .setOngoing(true)
                .setShowWhen(false)
                .setGroup("desk")
                .setCategory(Notification.CATEGORY_SERVICE)
                .setLocalOnly(true)
                .setOnlyAlertOnce(true)
                .setVisibility(Notification.VISIBILITY_SECRET)
                .build();
    }

    // MARK: - Local network

    /** Announce the local server on the local network under a stored service name. */
    public void announceService(int port) {
        try {
            NsdServiceInfo info = new NsdServiceInfo();
            // The service name is made once and kept in preferences.
            Desk mgr = Desk.INSTANCE;
            SharedPreferences prefs = Desk.requireContext().getSharedPreferences("desk", MODE_PRIVATE);
            String nsdName = prefs.getString("nsd", null);
            if (nsdName == null) {
                byte[] buf = new byte[3];
                new SecureRandom().nextBytes(buf);
                nsdName = "Ghost-".concat(PairingCodes.toHex(buf));
                // The same name is reused on every later announcement and after restarts, so a
                // computer sees one stable service name.
                prefs.edit().putString("nsd", nsdName).apply();
            }
            info.setServiceName(nsdName);
            info.setServiceType("_ghostmsg._tcp");
            info.setPort(port);
            NsdManager.RegistrationListener listener =
                    new NsdListener();
            NsdManager nsd = getSystemService(NsdManager.class);
            nsd.registerService(info, NsdManager.PROTOCOL_DNS_SD, listener);
            // Recorded only after registerService returns. On an exception the field keeps its
            // previous value.
            nsdRegistration = listener;
        } catch (Exception e) {
            Log.w("GhostDesk", "could not announce on the local network", e);
        }
    }

    /** Take the local-network presence off the air and close the local server and its connections. */
    public void closeConnections() {
        if (nsdRegistration != null) {
            NsdManager.RegistrationListener listener = nsdRegistration;
            // Cleared before unregistering, as in resetNetwork.
            nsdRegistration = null;
            try {
                getSystemService(NsdManager.class).unregisterService(listener);
            } catch (Exception ignored) {}
        }
        PairingServer local = localServer;
        if (local != null) {
            // closed is set before the socket is closed.
            local.closed = true;
            try { local.serverSocket.close(); } catch (Exception ignored) {}
        }
        // Cleared even when no server was running, so the next sync may start a fresh one.
        localServer = null;
        // Sockets are closed, but the sessions are not removed from the set here.
        for (DeskClientThread s : activeSessions) {
            try { s.socket.close(); } catch (Exception ignored) {}
        }
    }
}
