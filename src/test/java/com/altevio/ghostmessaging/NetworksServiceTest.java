package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Intent;

import host.AppUi;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NetworksServiceTest {
    /** The title of the notification of the service that keepNetworks starts. */
    private static String title(AppUi ui, String... names) {
        ui.call("keepNetworks", Map.of("names", List.of(names)));
        Intent started = Shadows.shadowOf(ui.activity.getApplication()).getNextStartedService();
        NetworksService service = Robolectric.buildService(NetworksService.class, started).create().startCommand(0, 1).get();
        return Shadows.shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void keepNetworksNamesEachConnectedNetworkOnce() {
        AppUi ui = new AppUi();
        assertEquals("Connected to Signal and Telegram", title(ui, "Signal", "Telegram"));
        assertEquals("Connected to Signal, Telegram and WhatsApp", title(ui, "Signal", "Telegram", "WhatsApp"));
    }
}
