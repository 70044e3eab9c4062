package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import host.AppUi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import unnamed.MethodResult;

@RunWith(RobolectricTestRunner.class)
public class VpnConsentTest {
    private final List<Object> answers = new ArrayList<>();

    /** Asks for the VPN, and the user answers the consent screen with resultCode. */
    private Object prepare(AppUi ui, int resultCode) {
        ui.activity.engine.messenger.call(AppUi.PREFIX + "vpn", "prepare", null, new MethodResult() {
            public void success(Object result) {
                answers.add(result);
            }

            public void error(String code, String message, Object details) {
                answers.add("error " + code);
            }

            public void notImplemented() {
                answers.add("notImplemented");
            }
        });
        ShadowActivity activity = Shadows.shadowOf(ui.activity);
        ShadowActivity.IntentForResult consent = activity.getNextStartedActivityForResult();
        assertEquals(47, consent.requestCode);
        activity.receiveResult(consent.intent, resultCode, null);
        AppUi.idle();
        return answers.get(answers.size() - 1);
    }

    @Test
    public void theConsentScreenAnswersThePrepareCall() {
        AppUi ui = new AppUi();
        assertEquals(Boolean.TRUE, prepare(ui, Activity.RESULT_OK));
        assertEquals(Boolean.FALSE, prepare(ui, Activity.RESULT_CANCELED));
    }
}
