/*
 * Drives the onboarding calls through AppUi against a Robolectric activity, and plays the system's
 * part by hand. It reads the request the activity made, grants permissions or roles on the
 * shadows, then feeds the result back through onRequestPermissionsResult or receiveResult before
 * awaiting the pending answer. Calls made with send stay pending until that result arrives, while
 * call answers directly. The last test installs the old app and two inbox texts, then checks the
 * arriving summary and the intents each opener starts.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.provider.Settings;

import java.util.Map;

import host.AppUi;
import host.Console;
import host.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Onboarding: the permission status, the requests the system answers, and switching from the old app. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {
    /**
     * Package of the old messaging app the user may be switching from; the summary and the started
     * intents are compared with it.
     */
    private static final String OLD = "com.google.android.apps.messaging";

    /**
     * Each test instance gets a fresh AppUi, so no permission is granted and no request is
     * recorded when a test begins.
     */
    private final AppUi ui = new AppUi();
    /**
     * Shadow of that same activity, used to read the permission requests and started activities
     * the app leaves behind.
     */
    private final ShadowActivity screen = Shadows.shadowOf(ui.activity);

    @Test
    public void smsPermissionsAreAskedAndTheStatusAnswersOnceTheUserChose() {
        Map before = (Map) ui.call("status", null);
        assertEquals(false, before.get("sms"));
        assertEquals(false, before.get("contacts"));

        // The answer stays pending until the permission result is delivered below; it is awaited
        // only after that.
        AppUi.Answer answer = ui.send("main", "requestSms", null);
        // Runs pending main-looper work so the activity has really issued its permission request
        // before it is read.
        AppUi.idle();
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        assertEquals(42, request.requestCode);
        assertArrayEquals(new String[] {"android.permission.READ_SMS", "android.permission.SEND_SMS",
                "android.permission.RECEIVE_SMS"}, request.requestedPermissions);
        // The three permissions are granted on the shadow application before the result is
        // delivered, so the status carried by the answer already sees them held.
        Shadows.shadowOf(ui.activity.getApplication()).grantPermissions(request.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED, once for each requested permission.
        ui.activity.onRequestPermissionsResult(42, request.requestedPermissions, new int[] {0, 0, 0});
        assertEquals(true, ((Map) answer.await()).get("sms"));
        // nothing left to ask: answered at once
        assertEquals(true, ((Map) ui.call("requestSms", null)).get("sms"));
    }

    @Test
    public void phonePermissionsAreAnsweredWithTheStatus() {
        AppUi.Answer answer = ui.send("main", "requestPermissions", null);
        AppUi.idle();
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        assertEquals(42, request.requestCode);
        assertEquals(4, request.requestedPermissions.length);
        // Only contacts is granted, matching the result array where 0 is granted and -1 denied, so
        // the status shows contacts true and phone false.
        Shadows.shadowOf(ui.activity.getApplication()).grantPermissions("android.permission.READ_CONTACTS");
        ui.activity.onRequestPermissionsResult(42, request.requestedPermissions, new int[] {0, -1, -1, -1});
        Map status = (Map) answer.await();
        assertEquals(true, status.get("contacts"));
        assertEquals(false, status.get("phone"));
    }

    @Test
    public void theSmsRoleIsAskedOfTheSystemAndAnsweredByWhetherItIsHeld() {
        RoleManager roles = ui.activity.getSystemService(RoleManager.class);
        // The SMS role has to be available on the shadow RoleManager, or there is no role for the
        // app to ask for.
        Shadows.shadowOf(roles).addAvailableRole(RoleManager.ROLE_SMS);
        AppUi.Answer answer = ui.send("main", "requestDefault", null);
        AppUi.idle();
        ShadowActivity.IntentForResult asked = screen.getNextStartedActivityForResult();
        assertEquals(41, asked.requestCode);
        // The role is marked held before the result comes back, because the answer reports whether
        // the role is held.
        Shadows.shadowOf(roles).addHeldRole(RoleManager.ROLE_SMS);
        screen.receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(true, answer.await());
        assertEquals(true, ((Map) ui.call("status", null)).get("isDefault"));
    }

    @Test
    public void arrivingFromTheOldAppTellsWhatItLeavesAndOpensItsScreens() {
        // Before the old app is installed, both openers return false.
        assertEquals(false, ui.call("openOldApp", null));
        assertEquals(false, ui.call("openAppInfo", null));

        PhoneHost.installApp(OLD);
        // Two inbox texts from one sender; the summary counts both in texts and in recentTexts.
        for (String body : new String[] {"one", "two"}) {
            Console.inboxText(ui.activity, "+15551230001", body);
        }

        Map arriving = (Map) ui.call("arriving", null);
        assertEquals(OLD, arriving.get("old"));
        assertEquals("Google Messages", arriving.get("oldLabel"));
        assertEquals(true, arriving.get("oldHasRcs"));
        assertEquals(2, arriving.get("texts"));
        assertEquals(2, arriving.get("recentTexts"));

        // Each opener returns true and leaves one started intent, taken in order from the shadow's
        // queue.
        assertEquals(true, ui.call("openOldApp", null));
        assertEquals(OLD, screen.getNextStartedActivity().getComponent().getPackageName());
        assertEquals(true, ui.call("openRcsOff", null));
        assertEquals(OLD, screen.getNextStartedActivity().getComponent().getPackageName());
        assertEquals(true, ui.call("openAppInfo", null));
        Intent info = screen.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        // The app-info screen is opened for the old app through a package: URI.
        assertEquals("package:" + OLD, info.getDataString());
        assertEquals(true, ui.call("openDefaultApps", null));
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, screen.getNextStartedActivity().getAction());
    }
}
