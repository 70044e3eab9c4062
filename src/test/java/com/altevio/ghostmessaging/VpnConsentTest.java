package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import host.AppUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each prepare sends a prepare call, finds the consent activity the app started for result with
 * its request code, and answers it with resultCode. It then returns what the pending call resolved
 * to: true for RESULT_OK and false for RESULT_CANCELED. Both run on the same activity, one after
 * the other.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnConsentTest {
    /** Asks for the VPN, and the user answers the consent screen with resultCode. */
    private Object prepare(AppUi ui, int resultCode) {
        AppUi.Answer answer = ui.send("vpn", "prepare", null);
        ShadowActivity activity = Shadows.shadowOf(ui.activity);
        // Each prepare call starts its own consent screen, so the second call takes the next one
        // from the queue.
        ShadowActivity.IntentForResult consent = activity.getNextStartedActivityForResult();
        assertEquals(47, consent.requestCode);
        activity.receiveResult(consent.intent, resultCode, null);
        return answer.await();
    }

    @Test
    public void theConsentScreenAnswersThePrepareCall() {
        AppUi ui = new AppUi();
        assertEquals(Boolean.TRUE, prepare(ui, Activity.RESULT_OK));
        assertEquals(Boolean.FALSE, prepare(ui, Activity.RESULT_CANCELED));
    }
}
