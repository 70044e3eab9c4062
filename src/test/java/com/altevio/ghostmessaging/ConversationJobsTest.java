/*
 * Exercises the conversation methods of the main channel against Robolectric's content providers:
 * sms inserts a row into the SMS inbox, threadOf resolves an address to its thread id through
 * threadFor, and conversation fetches one thread's summary map. Each test seeds messages, makes a
 * channel call, then reads the outcome back through the list, page or conversation calls. setUp
 * grants READ_SMS and READ_CONTACTS before any call, and the tests that edit or delete messages
 * first take the default SMS role through PhoneHost.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Map;

import host.AppUi;
import host.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/** Reading and managing conversations through the main channel. */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobsTest {
    private static final String ALICE = "+15551230001";
    private static final String BOB = "+15559870002";

    private AppUi ui;

    @Before
    public void setUp() {
        ui = new AppUi();
        // Granted up front so the channel's reads of SMS and contacts are allowed in every test.
        Shadows.shadowOf(ui.activity.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.READ_CONTACTS);
    }

    private long sms(String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        // Inserted unread, so markRead has something to change.
        values.put("read", 0);
        // The provider returns the new row's URI; its last segment is the message id later passed
        // to editMessage and deleteMessage.
        return ContentUris.parseId(ui.activity.getContentResolver().insert(Uri.parse("content://sms/inbox"), values));
    }

    private long threadOf(String address) {
        // The channel may answer with any Number type, so the id is widened to long.
        return ((Number) ui.call("threadFor", Map.of("addresses", List.of(address)))).longValue();
    }

    private Map conversation(long thread) {
        return (Map) ui.call("conversation", Map.of("thread", thread));
    }

    @Test
    public void archivedThreadsHaveTheirOwnPageAndCount() {
        sms(ALICE, "hi", 1000L);
        sms(BOB, "yo", 2000L);
        // Archiving one thread moves the count from 0 to 1 and puts only that thread's snippet on
        // the archived page.
        assertEquals(0, ui.call("archivedCount", null));
        ui.call("archive", Map.of("thread", threadOf(ALICE)));

        assertEquals(1, ui.call("archivedCount", null));
        // conversationsPage wraps its results in a map under items; archived true lists the
        // archived threads alone, so the other thread is absent.
        List archived = (List) ((Map) ui.call("conversationsPage", Map.of("limit", 5, "archived", true))).get("items");
        assertEquals(1, archived.size());
        assertEquals("hi", ((Map) archived.get(0)).get("snippet"));
        assertEquals(true, conversation(threadOf(ALICE)).get("archived"));
    }

    @Test
    public void aConversationNamesItsContactAndContactsAreFound() {
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Alice");
        // The contact number has spaces and dashes unlike the SMS address, so naming the
        // conversation needs matching that ignores formatting.
        contact.put("data1", "+1 555-123-0001");
        ui.activity.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), contact);
        sms(ALICE, "hi", 1000L);

        Map person = (Map) ((List) conversation(threadOf(ALICE)).get("people")).get(0);
        assertEquals("Alice", person.get("name"));
        assertEquals("Alice", ((Map) ui.call("contact", Map.of("address", ALICE))).get("name"));
        // An address with no contact still yields a map, with a null name.
        assertNull(((Map) ui.call("contact", Map.of("address", BOB))).get("name"));
        // A lower-case prefix of the display name is enough to find the contact.
        List found = (List) ui.call("searchContacts", Map.of("query", "ali"));
        assertEquals(found.toString(), 1, found.size());
        assertEquals("Alice", ((Map) found.get(0)).get("name"));
    }

    @Test
    public void threadForKeepsOneThreadPerAddress() {
        sms(ALICE, "hi", 1000L);
        long alice = threadOf(ALICE);
        // The thread returned for the address is the one that already holds its inbox message.
        assertEquals(((Number) conversation(alice).get("count")).intValue(), 1);
        // An address with no messages still gets a thread of its own, and asking again returns the
        // same id.
        long bob = threadOf(BOB);
        assertNotEquals(alice, bob);
        assertEquals(bob, threadOf(BOB));
    }

    @Test
    public void aDraftIsKeptForItsThreadOnly() {
        ui.call("setDraft", Map.of("thread", 4, "text", "see you"));
        assertEquals("see you", ui.call("draft", Map.of("thread", 4)));
        // Drafts are kept per thread id; another thread reads null.
        assertNull(ui.call("draft", Map.of("thread", 5)));
    }

    @Test
    public void anOpenRequestWaitsForTheUiOnce() {
        // With the event listener cancelled, the incoming request is left for openRequest to
        // collect.
        ui.call("events", "cancel", null);
        // An smsto URI with a body query, the form another app sends to start a message.
        ui.controller.newIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + BOB + "?body=hello")));
        AppUi.idle();

        Map request = (Map) ui.call("openRequest", null);
        assertEquals(List.of(BOB), request.get("addresses"));
        assertEquals("hello", request.get("body"));
        // A second read answers null: the request is handed out only once.
        assertNull(ui.call("openRequest", null));
    }

    @Test
    public void markReadPinMuteAndNameShowInTheList() {
        sms(ALICE, "hi", 1000L);
        long thread = threadOf(ALICE);
        ui.call("markRead", Map.of("thread", thread));
        // No on key is given here and the list then shows the thread pinned, so a flag without on
        // is set.
        ui.call("threadFlag", Map.of("thread", thread, "name", "pinned"));
        ui.call("threadFlag", Map.of("thread", thread, "name", "muted", "on", true));
        ui.call("threadName", Map.of("thread", thread, "name", "Al"));

        // conversations answers with a plain list, unlike the map from conversationsPage.
        Map item = (Map) ((List) ui.call("conversations", Map.of("limit", 5))).get(0);
        assertEquals(false, item.get("unread"));
        assertEquals(true, item.get("pinned"));
        assertEquals(true, item.get("muted"));
        assertEquals("Al", item.get("name"));
        ui.call("threadFlag", Map.of("thread", thread, "name", "muted", "on", false));
        assertEquals(false, conversation(thread).get("muted"));
    }

    @Test
    public void aMessageIsEditedAndDeleted() {
        // The edit and delete calls below run with the app holding the default SMS role.
        PhoneHost.holdSmsRole();
        sms(ALICE, "first", 1000L);
        long second = sms(ALICE, "second", 2000L);
        long thread = threadOf(ALICE);

        ui.call("editMessage", Map.of("id", second, "kind", "sms", "body", "second, edited"));
        // The snippet follows the newest message, so the edit shows at once; after deleting it the
        // snippet falls back to the first.
        assertEquals("second, edited", conversation(thread).get("snippet"));
        ui.call("deleteMessage", Map.of("id", second, "kind", "sms"));
        assertEquals("first", conversation(thread).get("snippet"));
        assertEquals(1, ((Number) conversation(thread).get("count")).intValue());
    }

    @Test
    public void deletedThreadsLeaveTheList() {
        PhoneHost.holdSmsRole();
        sms(ALICE, "hi", 1000L);
        sms(BOB, "yo", 2000L);
        ui.call("deleteThread", Map.of("thread", threadOf(ALICE)));
        List left = (List) ui.call("conversations", Map.of("limit", 5));
        assertEquals(1, left.size());
        assertEquals("yo", ((Map) left.get(0)).get("snippet"));

        ui.call("deleteThreads", Map.of("threads", List.of(threadOf(BOB))));
        assertEquals(List.of(), ui.call("conversations", Map.of("limit", 5)));
        // Deleting several threads emits a changed event with thread -1 rather than a single
        // thread id.
        assertTrue(ui.events.toString(), ui.events.contains(Map.of("type", "changed", "thread", -1L)));
    }

    @Test
    public void hiddenCutOffsOnlyMoveForward() {
        // The non-numeric key x is dropped; a new cut-off or a new message id makes the call
        // answer true.
        assertEquals(true, ui.call("addHiddenLists", Map.of("threads", Map.of("3", 5000, "x", 1), "msgs", List.of("sms:7"))));
        // An older cut-off of 4000 for thread 3 and an already known message id change nothing, so
        // the call answers false and 5000 stays.
        assertEquals(false, ui.call("addHiddenLists", Map.of("threads", Map.of("3", 4000), "msgs", List.of("sms:7"))));
        // threads may be left out; the new message id is appended after the one already kept.
        assertEquals(true, ui.call("addHiddenLists", Map.of("msgs", List.of("mms:2"))));

        Map hidden = (Map) ui.call("hiddenLists", null);
        // Cut-offs come back as longs though they went in as ints.
        assertEquals(Map.of("3", 5000L), hidden.get("threads"));
        assertEquals(List.of("sms:7", "mms:2"), hidden.get("msgs"));
    }

    @Test
    public void aReminderComesAsANotificationAtItsTime() throws Exception {
        // One minute ahead, so the alarm lands in the future.
        long at = System.currentTimeMillis() + 60000L;
        assertEquals(true, ui.call("remind", Map.of("thread", 3, "title", "Call back", "body", "about dinner", "at", at)));

        ShadowAlarmManager alarms = Shadows.shadowOf(ui.activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent directly delivers it without waiting the minute; idle
        // lets the resulting work post the notification.
        alarm.operation.send();
        AppUi.idle();
        NotificationManager notifications = ui.activity.getSystemService(NotificationManager.class);
        android.app.Notification shown = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        // Title and body land in the standard android.title and android.text extras.
        assertEquals("Call back", shown.extras.getString("android.title"));
        assertEquals("about dinner", shown.extras.getString("android.text"));
    }
}
