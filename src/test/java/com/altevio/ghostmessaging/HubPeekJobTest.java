/*
 * Runs HubPeekJob as the job scheduler would while the app is closed, with HubClient's waiting
 * count and online flag set per test. It then reads the hub notice and the "told" count kept in
 * the hub_peek preferences. Each run drives the main looper's clock forward until the job reports
 * itself finished. Together the tests show that a waiting count is announced once, that an empty
 * queue resets the count, and that an online app is given time instead of a notice.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import host.PhoneHost;
import io.flutter.plugin.platform.c;
import unnamed.BubbleResult;
import unnamed.ConversationMerger;
import unnamed.HubClient;

/** The hub peek, run as the job scheduler runs HubPeekJob while the app is closed. */
@RunWith(RobolectricTestRunner.class)
public class HubPeekJobTest {
    private Application app;

    @Before
    public void closedAppWithAFriend() {
        PhoneHost.install();
        app = RuntimeEnvironment.getApplication();
        // The app is marked as not in the foreground and one buddy with state "yes" is stored, the
        // closed-app-with-a-friend state every test starts from.
        MainActivity.inForeground = false;
        app.getSharedPreferences("buddies", 0).edit().putString("list", "[{\"s\":\"yes\"}]").apply();
    }

    // Runs the job to its end, the phone's clock running meanwhile; the hub notice, or null.
    private Notification peek(Integer waiting, Boolean online) throws InterruptedException {
        // HubClient's static fields set what the hub answers during this run.
        HubClient.waiting = waiting;
        HubClient.online = online;
        HubPeekJob job = Robolectric.buildService(HubPeekJob.class).create().get();
        job.onStartJob(null);
        // At most 400 steps of 500 ms of phone time, up to 200 s; the short real sleep lets work
        // on other threads progress between steps.
        for (int i = 0; i < 400 && !Shadows.shadowOf(job).getIsJobFinished(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        // Failing here means the job did not finish within that time.
        assertTrue(Shadows.shadowOf(job).getIsJobFinished());
        return Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getNotification(6844523);
    }

    private int told() {
        return app.getSharedPreferences("hub_peek", 0).getInt("told", 0);
    }

    @Test
    public void waitingMessagesPostTheNoticeOnce() throws Exception {
        Notification notice = peek(2, false);
        assertEquals("New message", notice.extras.getString(Notification.EXTRA_TITLE));
        // told records the count already announced.
        assertEquals(2, told());
        app.getSystemService(NotificationManager.class).cancelAll();
        // A second run with the same count posts nothing, even though the first notice was
        // cancelled.
        assertNull(peek(2, false));
    }

    @Test
    public void anEmptyQueueResetsTold() throws Exception {
        app.getSharedPreferences("hub_peek", 0).edit().putInt("told", 3).apply();
        // With nothing waiting no notice is posted and told goes back from 3 to 0.
        assertNull(peek(0, false));
        assertEquals(0, told());
    }

    @Test
    public void anOnlineAppIsGivenTimeWithTheHub() throws Exception {
        // With a "main" engine entry in ConversationMerger and the hub reporting online, the job
        // posts nothing, leaves told at 0, and finishes only after at least 5000 ms of phone time.
        ConversationMerger.getInstance().entries.put("main", new BubbleResult(app, null, new c(), true, false));
        long start = SystemClock.elapsedRealtime();
        assertNull(peek(2, true));
        assertEquals(0, told());
        assertTrue(SystemClock.elapsedRealtime() - start >= 5000L);
    }
}
