/*
 * Checks that each hand-off call starts one activity with the expected intent, read back in order
 * from the shadow activity's queue of started activities. Calls that answer a value answer true
 * when they start a screen, and openLink answers false for an empty url.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.CalendarContract;

import java.util.Map;

import host.AppUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Hand-off to other apps: each call opens the other app's screen with what the user picked. */
@RunWith(RobolectricTestRunner.class)
public class HandOffJobsTest {
    private final AppUi ui = new AppUi();
    private final ShadowActivity screen = Shadows.shadowOf(ui.activity);

    @Test
    public void eachHandOffOpensItsScreen() {
        assertEquals(true, ui.call("addContact", Map.of("address", "+15551230001")));
        // getNextStartedActivity takes the oldest queued intent, so each check reads the intent of
        // the call just before it.
        Intent contact = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("vnd.android.cursor.dir/raw_contact", contact.getType());
        assertEquals("+15551230001", contact.getStringExtra("phone"));

        ui.call("dial", Map.of("address", "+15551230001"));
        Intent dial = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getScheme());
        assertEquals("+15551230001", dial.getData().getSchemeSpecificPart());

        assertEquals(true, ui.call("openMap", Map.of("place", "Main St 1 & 2")));
        // The decoded scheme-specific part holds the place text as given, after a 0,0 position and
        // q=.
        assertEquals("0,0?q=Main St 1 & 2", screen.getNextStartedActivity().getData().getSchemeSpecificPart());

        assertEquals(true, ui.call("addEvent", Map.of("title", "Lunch", "begin", 1000L, "notes", "at noon", "allDay", true)));
        Intent event = screen.getNextStartedActivity();
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        // With only a begin given, the end is one hour later: 1000 + 3600000 = 3601000 ms.
        assertEquals(1000L + 3600000L, event.getLongExtra("endTime", 0));
        assertEquals("Lunch", event.getStringExtra("title"));
        assertEquals("at noon", event.getStringExtra("description"));
        assertEquals(true, event.getBooleanExtra("allDay", false));

        assertEquals(true, ui.call("openLink", Map.of("url", "https://example.com/a")));
        assertEquals("https://example.com/a", screen.getNextStartedActivity().getDataString());
        // An empty url is refused with false.
        assertEquals(false, ui.call("openLink", Map.of("url", "")));
    }
}
