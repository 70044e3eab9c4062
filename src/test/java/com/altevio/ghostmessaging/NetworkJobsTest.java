/*
 * Checks the calls that back other messaging networks in the UI: per-conversation inbox
 * notifications, the foreground NetworksService that keepNetworks starts and stops, and the
 * account vault in the account_vault preferences. Notifications and services are read back through
 * Robolectric shadows. Services are built and started by hand from the intent the app started.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import host.AppUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

/** The other messaging networks, bridged in the UI: inbox notifications, the keep-alive service, the account vault. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    private final AppUi ui = new AppUi();

    @Test
    public void inboxNotificationOpensTheInboxAndIsCancelledByItsKey() {
        ShadowNotificationManager notifications = Shadows.shadowOf(ui.activity.getSystemService(NotificationManager.class));
        // Two notices with different keys are posted so cancelling one can be seen to leave the
        // other.
        ui.call("notifyInbox", Map.of("key", "sig:ann", "network", "Signal", "title", "Ann", "body", "see you **soon**"));
        ui.call("notifyInbox", Map.of("key", "tg:bob", "network", "Telegram", "title", "Bob", "body", "hi"));
        // A notice is posted with tag "inbox" and the hashCode of its key as id; the network name
        // is its sub text and its tap intent carries the key in the "inbox" extra.
        Notification shown = notifications.getNotification("inbox", "sig:ann".hashCode());
        assertEquals("Signal", shown.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals("sig:ann", Shadows.shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("inbox"));

        ui.call("cancelInbox", Map.of("key", "sig:ann"));
        assertNull(notifications.getNotification("inbox", "sig:ann".hashCode()));
        // Only Bob's notice is left.
        assertEquals(1, notifications.size());
    }

    @Test
    public void keepNetworksStartsTheServiceInTheForegroundAndStopsItWithNothingToKeep() {
        ShadowApplication app = Shadows.shadowOf(ui.activity.getApplication());
        ui.call("keepNetworks", Map.of("names", List.of("Signal"), "calls", true));
        // Robolectric records a started service without running it, so the test builds and starts
        // the service from that intent to see its foreground notice.
        Intent started = app.getNextStartedService();
        assertEquals(NetworksService.class.getName(), started.getComponent().getClassName());
        NetworksService service = Robolectric.buildService(NetworksService.class, started).create().startCommand(0, 1).get();
        Notification notice = Shadows.shadowOf(service).getLastForegroundNotification();
        // The foreground notice's title names the kept network.
        assertTrue(notice.extras.getString(Notification.EXTRA_TITLE).contains("Signal"));

        // An empty list of names stops the service.
        ui.call("keepNetworks", Map.of("names", List.of(), "calls", false));
        assertEquals(NetworksService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    /** The title of the notification of the service that keepNetworks starts. */
    private String title(String... names) {
        // calls is left out here, so the title depends on the names alone.
        ui.call("keepNetworks", Map.of("names", List.of(names)));
        Intent started = Shadows.shadowOf(ui.activity.getApplication()).getNextStartedService();
        NetworksService service = Robolectric.buildService(NetworksService.class, started).create().startCommand(0, 1).get();
        return Shadows.shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void keepNetworksNamesEachConnectedNetworkOnce() {
        // Two names are joined with "and"; three take a comma after the first and "and" before the
        // last.
        assertEquals("Connected to Signal and Telegram", title("Signal", "Telegram"));
        assertEquals("Connected to Signal, Telegram and WhatsApp", title("Signal", "Telegram", "WhatsApp"));
    }

    @Test
    public void vaultKeepsSealedSecretsAndForgetsAnEmptyOne() {
        ui.call("secretKeep", Map.of("name", "signal", "value", "token-1"));
        ui.call("secretKeep", Map.of("name", "telegram", "value", "token-2"));
        // The stored value must not contain the plain secret.
        String sealed = ui.activity.getSharedPreferences("account_vault", 0).getString("signal", null);
        assertFalse(sealed.contains("token-1"));
        assertEquals("token-1", ui.call("secretRead", Map.of("name", "signal")));
        assertEquals("token-2", ui.call("secretRead", Map.of("name", "telegram")));

        // Keeping an empty value forgets the secret, so reading it answers null, the same as a
        // name never kept.
        ui.call("secretKeep", Map.of("name", "signal", "value", ""));
        assertNull(ui.call("secretRead", Map.of("name", "signal")));
        assertNull(ui.call("secretRead", Map.of("name", "unknown")));
    }
}
