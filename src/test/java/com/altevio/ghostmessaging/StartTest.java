/*
 * Checks what MainActivity's start leaves ready. Pairings saved through Desk are available again
 * after the first activity is torn down and a new one set up, and the desk service is started. A
 * start intent's ring extra, or its SMS link, turns into a UI event or an open request. The intent
 * tests clear the static activeEventSink first, so the start runs as it would in a new process.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import host.AppUi;
import host.PhoneHost;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import unnamed.Desk;
import unnamed.PairedComputer;

/** What the start leaves ready: the desk pairings, and the intent that started the activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theStoredDeskPairingsAreThereRightAfterTheStart() throws Exception {
        AppUi ui = new AppUi();
        // A pairing is put and saved while the first activity lives; that activity is then
        // destroyed and the desk renewed, before a new activity is set up.
        Desk.pairings.put("pc1", new PairedComputer("pc1", "Work laptop", new byte[32], "both", "", 1000L, 0L, null, null));
        Desk.INSTANCE.savePairings();
        ui.controller.pause().stop().destroy();
        PhoneHost.freshDesk();

        Robolectric.buildActivity(MainActivity.class).setup();
        // deskAddresses is empty, while deskList holds the saved pairing and DeskService is the
        // next started service.
        assertEquals(List.of(), ui.call("deskAddresses", null));
        List pairings = (List) ui.call("deskList", null);
        assertEquals("Work laptop", ((Map) pairings.get(0)).get("name"));
        assertEquals(DeskService.class.getName(),
                Shadows.shadowOf(ui.activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void answeringTheRingFromItsNotificationReachesTheUiOnAColdStart() {
        // A new process has no listener yet (the static one stays from the tests before).
        MainActivity.activeEventSink = null;
        AppUi ui = new AppUi(new Intent().putExtra("ring", "answer"));
        assertTrue(ui.events.toString(), ui.events.contains(Map.of("type", "ring", "action", "answer")));
    }

    @Test
    public void anSmsLinkThatStartsTheAppIsOpenedByTheUi() {
        MainActivity.activeEventSink = null;
        // The smsto: link with two numbers and sms_body becomes an open request with both
        // addresses and the body.
        AppUi ui = new AppUi(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15551230001,+15551230002"))
                .putExtra("sms_body", "On my way"));
        assertEquals(Map.of("addresses", List.of("+15551230001", "+15551230002"), "body", "On my way"),
                ui.call("openRequest", null));
    }
}
