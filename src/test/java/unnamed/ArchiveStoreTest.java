/*
 * Checks that ArchiveStore builds its conversation list from the phone's Telephony and contacts
 * stores that PhoneHost installs. Each test seeds SMS rows through the content resolver, calls
 * loadConversations, and reads the returned map: "items" holds one map per conversation with its
 * date, snippet, unread flag, count and people, and a paged call also gives "next" and "floor".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;

import java.util.List;
import java.util.Map;

import host.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ArchiveStoreTest {
    private static final String ALICE = "+15551230001";
    private static final String BOB = "+15559870002";

    private Application app;
    private ArchiveStore store;

    @Before
    public void setUp() {
        PhoneHost.install();
        app = RuntimeEnvironment.getApplication();
        // The test expects a contact's name ("Alice") on a conversation, and that lookup goes to
        // the contacts provider, so the permission is granted before the store is made.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        store = new ArchiveStore(app);
    }

    private void sms(String box, String address, String body, long date, int read) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("read", read);
        app.getContentResolver().insert(Uri.parse("content://sms/" + box), values);
    }

    @Test
    public void conversationListComesFromThePhoneStore() throws Exception {
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Alice");
        contact.put("data1", "+1 555-123-0001");
        // The contact's number is written "+1 555-123-0001", not as ALICE ("+15551230001"); the
        // name is still expected on Alice's conversation, so the match does not rest on identical
        // text.
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), contact);
        sms("inbox", ALICE, "hi", 1000L, 1);
        sms("sent", ALICE, "hello back", 2000L, 1);
        sms("inbox", BOB, "yo", 3000L, 0);

        // newest conversation first, each with its people, preview and counts
        List items = (List) store.loadConversations(0, 0, false, null).get("items");
        // Two addresses give two conversations. Bob's only message, at 3000, is newer than Alice's
        // latest, at 2000, so Bob comes first.
        assertEquals(2, items.size());
        Map bob = (Map) items.get(0);
        Map alice = (Map) items.get(1);
        assertEquals(3000L, bob.get("date"));
        assertEquals("yo", bob.get("snippet"));
        assertEquals(true, bob.get("unread"));
        assertEquals(1, bob.get("count"));
        Map bobPerson = (Map) ((List) bob.get("people")).get(0);
        assertEquals(BOB, bobPerson.get("address"));
        assertNull(bobPerson.get("name"));
        // Alice's date and snippet are those of her sent reply, the later of her two rows. Her
        // count is 2 (inbox plus sent), and she is not unread because both rows have read 1.
        assertEquals(2000L, alice.get("date"));
        assertEquals("hello back", alice.get("snippet"));
        assertEquals(false, alice.get("unread"));
        assertEquals(2, alice.get("count"));
        Map alicePerson = (Map) ((List) alice.get("people")).get(0);
        assertEquals(ALICE, alicePerson.get("address"));
        assertEquals("Alice", alicePerson.get("name"));
    }

    @Test
    public void aPageStopsAtItsLimitAndFillsInUnreadFromFurtherDown() {
        sms("inbox", ALICE, "old and unread", 1000L, 0);
        sms("inbox", BOB, "read", 2000L, 1);
        sms("inbox", "+15554440003", "newest", 3000L, 1);

        // With a limit of 1 and offset 0, only the newest conversation (3000) is returned. "next"
        // is the offset for the following page, and "floor" is the date of the last item shown.
        Map page = store.loadConversations(1, 0, false, null);
        assertEquals(1, ((List) page.get("items")).size());
        assertEquals(1, page.get("next"));
        assertEquals(3000L, page.get("floor"));

        Map next = store.loadConversations(1, 1, false, null);
        assertEquals(2000L, ((Map) ((List) next.get("items")).get(0)).get("date"));

        // With the fill flag set, the one-item page also gets the unread conversation at 1000 from
        // further down, while Bob's read one at 2000 is left out, so the page holds 2 items.
        List filled = (List) store.loadConversations(1, 0, true, null).get("items");
        assertEquals(2, filled.size());
        assertEquals("old and unread", ((Map) filled.get(1)).get("snippet"));
    }
}
