/*
 * Robolectric tests for calls, driven through AppUi. Ringing shows a notification only while the
 * activity is paused, and a decline broadcast removes it and reports an event to the UI.
 * CallService is built from the intent callStarted sends and checked for its foreground
 * notification, wake lock and both ways of stopping; the picture-in-picture flag is set by the UI
 * and mode changes reported back.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Map;

import host.AppUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.PictureInPicture;

/** Calls: the ring and its decline, the in-call service, picture in picture. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private final AppUi ui = new AppUi();
    /**
     * A fresh app and notification shadow are made for each test, as JUnit makes a new instance
     * per test.
     */
    private final ShadowNotificationManager notifications =
            Shadows.shadowOf(ui.activity.getSystemService(NotificationManager.class));

    @Test
    public void aRingWhileAwayIsShownAndDeclinedFromItsNotification() {
        ui.call("ringIncoming", Map.of("from", "Ann"));
        // While the activity is in front no notification is posted.
        assertNull("in the foreground the UI rings itself", notifications.getNotification(7402));

        ui.controller.pause();
        // Once paused the ring posts its notification; video true makes the text "Video call".
        ui.call("ringIncoming", Map.of("from", "Ann", "video", true));
        Notification ring = notifications.getNotification(7402);
        assertEquals("Ann", ring.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Video call", ring.extras.getString(Notification.EXTRA_TEXT));
        // The full-screen intent carries ring=screen for the activity it opens.
        assertEquals("screen", Shadows.shadowOf(ring.fullScreenIntent).getSavedIntent().getStringExtra("ring"));

        ui.activity.sendBroadcast(new Intent(ui.activity, IncomingCall.DeclineReceiver.class));
        // idle runs the queued work, so the receiver's effects are visible before the checks.
        AppUi.idle();
        assertNull(notifications.getNotification(7402));
        assertTrue(ui.events.toString(), ui.events.contains(Map.of("type", "ring", "action", "decline")));

        ui.call("ringIncoming", Map.of("from", "Bob"));
        // ringEnded removes a ring that was never declined.
        ui.call("ringEnded", null);
        assertNull(notifications.getNotification(7402));
    }

    @Test
    public void aCallKeepsTheServiceInTheForegroundUntilItEndsOrIsLeft() {
        ShadowApplication app = Shadows.shadowOf(ui.activity.getApplication());
        ui.call("callStarted", Map.of("name", "Hikers", "video", true));
        Intent started = app.getNextStartedService();
        // The service is built from the very intent callStarted sent, so its notification and wake
        // lock reflect the call's name and video flag.
        ServiceController<CallService> call = Robolectric.buildService(CallService.class, started).create().startCommand(0, 1);
        Notification shown = Shadows.shadowOf(call.get()).getLastForegroundNotification();
        assertEquals("In a video call", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hikers", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(call.get().wakeLock.isHeld());

        ui.call("callEnded", null);
        // callEnded stops the service through the context, seen as a stopped service.
        assertEquals(CallService.class.getName(), app.getNextStoppedService().getComponent().getClassName());

        // "Leave" on the notification hangs up in the UI and stops the service
        call.withIntent(new Intent("com.example.ghostmessaging.LEAVE_CALL")).startCommand(0, 2);
        // The leave action posts its event to the UI, so the looper is run before the checks.
        AppUi.idle();
        assertTrue(ui.events.toString(), ui.events.contains(Map.of("type", "leaveCall")));
        assertTrue(Shadows.shadowOf(call.get()).isStoppedBySelf());
    }

    @Test
    public void pictureInPictureIsAllowedByTheUiAndReportedToIt() {
        ui.call("pip", "supported", Map.of("on", true));
        // The flag is a static on PictureInPicture, set directly by the UI's call.
        assertTrue(PictureInPicture.supported);
        ui.activity.onPictureInPictureModeChanged(true, new Configuration());
        // A mode change reaches the UI as the event text "changed {in=true}".
        assertTrue(ui.events.toString(), ui.events.contains("changed {in=true}"));
        ui.call("pip", "supported", Map.of("on", false));
        assertEquals(false, PictureInPicture.supported);
    }
}
