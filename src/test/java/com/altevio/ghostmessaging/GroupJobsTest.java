/*
 * Checks the group calls on the main channel against the emulated phone. Saving a group's JSON
 * state gives it a thread and lists it, ids that are not 32 lowercase hex digits are refused, and
 * forgetting removes the group. Drafts and member entries need a friend whose key exchange is
 * done, and a member pairs an id "i" with an address "a". groupTextState moves an MMS row between
 * boxes.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;
import java.util.Map;

import host.AppUi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CryptoUtils;
import unnamed.E2eStore;

/** Ghost-net groups through the main channel: save, draft, member, forget, text state. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    /**
     * A valid group id: exactly 32 lowercase hex digits.
     */
    private static final String ID = "0123456789abcdef0123456789abcdef";
    private static final String FRIEND = "+15550000009";

    private final AppUi ui = new AppUi();

    /** A friend whose key exchange is done ("on"), as the E2E offer flow leaves it. */
    private void friendWithKey() throws Exception {
        E2eStore.markOffered(ui.activity, FRIEND);
        E2eStore.receivePeerKey(ui.activity, FRIEND, CryptoUtils.encodePublic(CryptoUtils.generateKeyPair().getPublic()));
    }

    @Test
    public void saveKeepsTheGroupOnItsOwnThreadAndForgetDropsIt() throws Exception {
        // The name carries spaces on both sides to show that groupSave trims it.
        String state = new JSONObject().put("id", ID).put("name", "  Hikers  ")
                .put("members", new JSONArray().put(new JSONObject().put("i", "aa").put("a", FRIEND))).toString();
        // The saved group answers with its trimmed name, a thread id above zero, and members whose
        // "a" comes back as "address".
        Map saved = (Map) ui.call("groupSave", Map.of("state", state));
        assertEquals("Hikers", saved.get("name"));
        long thread = ((Number) saved.get("thread")).longValue();
        assertTrue(thread > 0);
        assertEquals(FRIEND, ((Map) ((List) saved.get("members")).get(0)).get("address"));
        assertEquals(ID, ((Map) ((List) ui.call("groups", null)).get(0)).get("id"));
        // groupOf finds the group again by that thread id.
        assertEquals(ID, ((Map) ui.call("groupOf", Map.of("thread", thread))).get("id"));

        // groupForget answers null and the group list is empty afterwards.
        assertEquals(null, ui.call("groupForget", Map.of("id", ID)));
        assertEquals(List.of(), ui.call("groups", null));
    }

    @Test
    public void saveRefusesAnIdThatIsNotThirtyTwoLowercaseHexDigits() throws Exception {
        // Three bad ids: too short, uppercase, and 32 characters ending in 'g'; each is refused
        // with the same error and nothing is stored.
        for (String id : new String[] {"0123", ID.toUpperCase(), ID.substring(1) + "g"}) {
            assertEquals("error failed: Not a group's id",
                    ui.call("groupSave", Map.of("state", new JSONObject().put("id", id).toString())));
        }
        assertEquals(List.of(), ui.call("groups", null));
    }

    @Test
    public void draftMakesMeTheAdminAndAddsMembersWithKeys() throws Exception {
        friendWithKey();
        // The address is given with spaces yet matches FRIEND's stored key, so the draft adds
        // FRIEND.
        JSONObject group = new JSONObject((String) ui.call("groupDraft",
                Map.of("id", ID, "name", "Trip", "addresses", List.of("+1 555 000 0009"))));
        JSONArray members = group.getJSONArray("members");
        // Two members: first the user, whose id is the first admin, then FRIEND.
        assertEquals(2, members.length());
        assertEquals(group.getJSONArray("admins").getString(0), members.getJSONObject(0).getString("i"));
        assertEquals(FRIEND, members.getJSONObject(1).getString("a"));

        // An address with no received key makes the whole draft fail with an error naming that
        // address.
        assertEquals("error failed: No key is here for +15550000001",
                ui.call("groupDraft", Map.of("id", ID, "addresses", List.of("+15550000001"))));
    }

    @Test
    public void memberIsTheKeyOfAFriendAndRefusedWithoutOne() throws Exception {
        friendWithKey();
        JSONObject member = new JSONObject((String) ui.call("groupMember", Map.of("address", FRIEND)));
        assertEquals(FRIEND, member.getString("a"));
        // A member's "i" is 32 characters long, the same length as a group id.
        assertEquals(32, member.getString("i").length());
        assertEquals("error failed: No key is here for +15550000001", ui.call("groupMember", Map.of("address", "+15550000001")));
    }

    @Test
    public void textStateMovesTheGroupMessageToSentOrFailed() {
        // An MMS row in box 4, the outbox, on thread 1 plays a group message being sent.
        ContentValues row = new ContentValues();
        row.put("msg_box", 4);
        row.put("thread_id", 1);
        Uri message = ui.activity.getContentResolver().insert(Uri.parse("content://mms"), row);
        long id = Long.parseLong(message.getLastPathSegment());

        // sent moves the row to box 2 and failed to box 5; an unknown state leaves the box as it
        // was.
        ui.call("groupTextState", Map.of("row", id, "state", "sent"));
        assertEquals(2, box(message));
        ui.call("groupTextState", Map.of("row", id, "state", "failed"));
        assertEquals(5, box(message));
        ui.call("groupTextState", Map.of("row", id, "state", "other"));
        assertEquals(5, box(message));
    }

    /**
     * Reads the row's msg_box; the row must exist.
     */
    private int box(Uri message) {
        try (Cursor cursor = ui.activity.getContentResolver().query(message, new String[] {"msg_box"}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
