/*
 * Checks chat notifications under Robolectric: notifyChat posts a messaging-style notification
 * keyed by thread id, cancelChat removes it, setOpenThread holds notifications back for the thread
 * on screen, and the screen calls start the expected intents. setUp clears the open thread first
 * because that state belongs to the process and not to one AppUi, so a thread left open by an
 * earlier test would hide notifications. shownText reads the last message out of the
 * notification's EXTRA_MESSAGES bundle array, which is the text the user sees.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import host.AppUi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

/** Chat notifications: posted, kept back for the open thread, cancelled, and the screens they lead to. */
@RunWith(RobolectricTestRunner.class)
public class ChatNotificationJobsTest {
    private AppUi ui;
    private ShadowNotificationManager notifications;
    private ShadowActivity screen;

    @Before
    public void setUp() {
        ui = new AppUi();
        // Shadow of the application's notification manager, so posted notifications can be read
        // back by id.
        notifications = Shadows.shadowOf(ui.activity.getApplicationContext().getSystemService(NotificationManager.class));
        screen = Shadows.shadowOf(ui.activity);
        ui.call("setOpenThread", Map.of()); // no chat open (the open thread is the process's)
    }

    private static String shownText(Notification notification) {
        List<Notification.MessagingStyle.Message> messages = Notification.MessagingStyle.Message
                .getMessagesFromBundleArray(notification.extras.getParcelableArray(Notification.EXTRA_MESSAGES));
        // The last entry in the messages array is the one checked as the shown text.
        return messages.get(messages.size() - 1).getText().toString();
    }

    @Test
    public void aChatNotificationOpensItsThreadAndIsCancelled() {
        ui.call("notifyChat", Map.of("thread", 7, "who", "Alice", "body", "**See** you"));
        // The thread id is also the notification id.
        Notification shown = notifications.getNotification(7);
        // The markdown bold markers are stripped from the body before it is shown.
        assertEquals("See you", shownText(shown));
        Intent open = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        // With -1 as the default, a missing extra fails the check instead of matching by chance.
        assertEquals(7L, open.getLongExtra("thread", -1));
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        ui.call("cancelChat", Map.of("thread", 7));
        assertEquals(0, notifications.size());
    }

    @Test
    public void previewsOffHideTheText() {
        // commit rather than apply, so the preference is on disk before notifyChat reads it.
        ui.activity.getSharedPreferences("ui", 0).edit().putString("notif_preview", "off").commit();
        ui.call("notifyChat", Map.of("thread", 7, "who", "Alice", "body", "the code is 1234"));
        // With previews off the body is replaced by a fixed placeholder, so the message text never
        // appears.
        assertEquals("New message", shownText(notifications.getNotification(7)));
    }

    @Test
    public void theOpenThreadGetsNoNotification() {
        ui.call("notifyChat", Map.of("thread", 8, "who", "Bob", "body", "first"));
        ui.call("setOpenThread", Map.of("thread", 7));
        ui.call("notifyChat", Map.of("thread", 7, "who", "Alice", "body", "hi"));
        // Posting for the open thread adds nothing, while the notification for another thread
        // stays as it was.
        assertNull(notifications.getNotification(7));
        assertEquals("first", shownText(notifications.getNotification(8)));
    }

    @Test
    public void openInAppAndTheSettingsScreens() {
        ui.call("openInApp", Map.of("thread", 7));
        Intent open = screen.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7L, open.getLongExtra("thread", -1));
        // SINGLE_TOP lets a MainActivity already on top receive the thread instead of a new copy
        // being stacked.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        ui.call("notificationSettings", null);
        Intent settings = screen.getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The settings intent names the app's package in the standard APP_PACKAGE extra.
        assertEquals("com.altevio.ghostmessaging", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        ui.call("bubbleSettings", null);
        assertEquals("android.settings.APP_NOTIFICATION_BUBBLE_SETTINGS", screen.getNextStartedActivity().getAction());
    }
}
