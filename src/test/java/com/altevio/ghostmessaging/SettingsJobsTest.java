/*
 * Covers the settings-side calls: prefs kept as strings, values read from the phone, the keyboard
 * companion's trust check, the app lock and the diagnostics log. The keyboard tests install a fake
 * keyboard package signed with a throwaway key and map a uid to it. They then query the two
 * providers with ShadowBinder's calling uid set, so each provider sees either the keyboard or
 * another package as its caller. Trust is switched on by setting the debuggable flag on the app's
 * own ApplicationInfo.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.view.WindowManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import host.AppUi;
import host.Console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowSigningInfo;

/** Settings and the keyboard companion, the app lock, and the diagnostics log. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Package name the fake keyboard is installed under.
     */
    private static final String KEYBOARD = "com.example.devkeyboard";

    private final AppUi ui = new AppUi();

    @Test
    public void prefsAreKeptAsTextAndABubbleChangeIsStamped() {
        ui.call("setPref", Map.of("key", "theme", "value", "dark"));
        // Setting bubble also stores bubble_at, a positive timestamp kept as a string.
        ui.call("setPref", Map.of("key", "bubble", "value", "blue"));
        Map prefs = (Map) ui.call("prefs", null);
        assertEquals("dark", prefs.get("theme"));
        assertEquals("blue", prefs.get("bubble"));
        assertTrue(Long.parseLong((String) prefs.get("bubble_at")) > 0);

        // A setPref with a key and no value removes that key from prefs.
        ui.call("setPref", java.util.Collections.singletonMap("key", "theme"));
        assertFalse(((Map) ui.call("prefs", null)).containsKey("theme"));
    }

    @Test
    public void paletteKeptDirAndHelperPathComeFromThePhone() throws Exception {
        Map palette = (Map) ui.call("systemPalette", null);
        // The palette holds 12 entries, each the int color the phone resolves for the matching
        // system resource.
        assertEquals(12, palette.size());
        assertEquals(ui.activity.getColor(android.R.color.system_accent1_600), palette.get("accent1_600"));
        // keptDir answers with the absolute path of the no-backup files directory.
        assertEquals(ui.activity.getNoBackupFilesDir().getAbsolutePath(), ui.call("keptDir", null));

        ApplicationInfo info = ui.activity.getApplicationInfo();
        // The native library dir is pointed at a writable directory so a fake helper can be
        // created there; helperPath maps a name to lib<name>.so and returns null when no such file
        // exists.
        info.nativeLibraryDir = ui.activity.getDir("lib", 0).getPath();
        File helper = new File(info.nativeLibraryDir, "libghost_helper.so");
        assertTrue(helper.createNewFile());
        assertEquals(helper.getPath(), ui.call("helperPath", Map.of("name", "ghost_helper")));
        assertNull(ui.call("helperPath", Map.of("name", "missing")));
    }

    /** The keyboard app installed, signed with some key (not the one the app trusts). */
    private void keyboardInstalled(int uid) {
        // Shadow.newInstanceOf builds a SigningInfo without its real constructor, and its shadow
        // then supplies the signatures.
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(signing)).setSignatures(new Signature[] {new Signature(new byte[] {1, 2, 3})});
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = KEYBOARD;
        keyboard.signingInfo = signing;
        Shadows.shadowOf(ui.activity.getPackageManager()).installPackage(keyboard);
        // uid belongs to the keyboard and uid + 1 to another package, so the tests can query from
        // either one.
        Shadows.shadowOf(ui.activity.getPackageManager()).setPackagesForUid(uid, KEYBOARD);
        Shadows.shadowOf(ui.activity.getPackageManager()).setPackagesForUid(uid + 1, "com.example.other");
    }

    private List<String> rows(String uri, int callingUid) {
        // The provider sees callingUid as its caller; the reset in finally keeps later calls in
        // the test from being attributed to it.
        ShadowBinder.setCallingUid(callingUid);
        try (Cursor cursor = ui.activity.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            List<String> rows = new java.util.ArrayList<>();
            while (cursor.moveToNext()) {
                // Only column 0 of each row is collected.
                rows.add(cursor.getString(0));
            }
            return rows;
        } finally {
            ShadowBinder.reset();
        }
    }

    @Test
    public void keyboardIsTrustedOnlyWhenSignedWithItsKeyOrInADebugBuild() {
        // false with no keyboard installed, still false once it is installed with the wrong key,
        // and true only after the app is made debuggable.
        assertEquals(false, ui.call("keyboardHere", null));
        keyboardInstalled(10100);
        assertEquals(false, ui.call("keyboardHere", null));
        // The flag is set on the live ApplicationInfo, and the next keyboardHere call already sees
        // it.
        ui.activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(true, ui.call("keyboardHere", null));
    }

    @Test
    public void accentAndCodesGoToTheTrustedKeyboardAlone() {
        // An inbox text holding a six-digit code, which the codes provider later returns on its
        // own.
        Console.inboxText(ui.activity, "+15551230001", "Your login code is 482913");
        ui.call("setPref", Map.of("key", "bubble", "value", "green"));
        keyboardInstalled(10100);
        String accent = "content://com.altevio.ghostmessaging.accent/current";
        String codes = "content://com.altevio.ghostmessaging.codes/latest";

        // Outside a debug build the keyboard must be signed with the trusted key, which this one is not.
        assertEquals(List.of(), rows(accent, 10100));
        assertEquals(List.of(), rows(codes, 10100));
        ui.activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // In a debug build the keyboard's uid gets the bubble color and the code, while uid 10101,
        // owned by another package, gets no rows.
        assertEquals(List.of("green"), rows(accent, 10100));
        assertEquals(List.of("482913"), rows(codes, 10100));
        assertEquals(List.of(), rows(accent, 10101));
        assertEquals(List.of(), rows(codes, 10101));
        // the user can switch the codes off
        ui.call("setPref", Map.of("key", "kbd_codes", "value", "off"));
        assertEquals(List.of(), rows(codes, 10100));
    }

    @Test
    public void appLockAsksTheBiometricPromptAndHidesTheWindow() {
        ShadowBiometricManager biometrics = Shadow.extract(ui.activity.getSystemService(BiometricManager.class));
        // lockBioCan follows what the shadow BiometricManager reports.
        biometrics.setCanAuthenticate(false);
        assertEquals(false, ui.call("lockBioCan", null));
        biometrics.setCanAuthenticate(true);
        assertEquals(true, ui.call("lockBioCan", null));

        // The prompt runs on the main looper; the answer resolves only when the session ends.
        AppUi.Answer unlocked = ui.send("main", "lockBioAsk", Map.of("reason", "Unlock"));
        AppUi.idle();
        // A successful session answers true; the cancelled session below answers false.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(true, unlocked.await());
        AppUi.Answer refused = ui.send("main", "lockBioAsk", null);
        AppUi.idle();
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_CANCELED, "no");
        assertEquals(false, refused.await());

        // lockSecure with on true sets FLAG_SECURE on the activity's window, and with false clears
        // it.
        ui.call("lockSecure", Map.of("on", true));
        assertTrue((ui.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        ui.call("lockSecure", Map.of("on", false));
        assertEquals(0, ui.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void devLogIsReadWithTheReportAndCleared() {
        // A line logged without a tag is filed under app; each stored line has a prefix, then the
        // tag padded with spaces, then the text, which the regexes below match loosely.
        ui.call("devLog", Map.of("tag", "mms", "line", "first line"));
        ui.call("devLog", Map.of("line", "second line"));
        Map read = (Map) ui.call("devLogRead", null);
        List lines = (List) read.get("lines");
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).toString().matches(".* mms +first line"));
        assertTrue(lines.get(1).toString().matches(".* app +second line"));
        String report = (String) read.get("report");
        // The report starts with a fixed prefix and includes the log lines.
        assertTrue(report, report.startsWith("Uplink") && report.contains(lines.get(1).toString()));

        ui.call("devLogClear", null);
        assertEquals(List.of(), ((Map) ui.call("devLogRead", null)).get("lines"));
    }
}
