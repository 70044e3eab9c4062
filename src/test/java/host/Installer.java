// Stand-in for the phone's package manager reading an APK and its installer's sessions (Robolectric shadows).
package host;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.CodeSigner;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * An archive's signer is read from its jar signature (v1, as !release signs it); a committed
 * session's APK waits for the user's answer on the installer's confirm screen (!install yes|no).
 */
public final class Installer {
    // The sessions committed and waiting for the user, and those whose confirm screen the app started.
    static final Map<Integer, Session> waiting = new LinkedHashMap<>();
    static final Map<Integer, Session> showing = new LinkedHashMap<>();

    private Installer() {
    }

    /** The package manager reads an archive's package and version, and its signer for GET_SIGNING_CERTIFICATES. */
    @Implements(value = android.app.ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class Archives extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNING_CERTIFICATES);
            if (info != null && (flags & PackageManager.GET_SIGNING_CERTIFICATES) != 0) {
                info.signingInfo = signer(path);
                // As on the phone, an archive whose signature does not verify is no app.
                return info.signingInfo == null ? null : info;
            }
            return info;
        }
    }

    /** A session writes its APK to a file; its commit asks the user to confirm (the status's PENDING_USER_ACTION). */
    @Implements(PackageInstaller.Session.class)
    public static class Session extends ShadowPackageInstaller.ShadowSession {
        File apk;
        IntentSender receiver;
        PackageInfo read;

        @Implementation
        @Override
        protected OutputStream openWrite(String name, long offset, long length) throws IOException {
            apk = File.createTempFile("session", ".apk");
            apk.deleteOnExit();
            return new FileOutputStream(apk);
        }

        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            receiver = statusReceiver;
            Context app = RuntimeEnvironment.getApplication();
            int id = ReflectionHelpers.getField(this, "sessionId");
            String pkg = app.getPackageManager().getPackageInstaller().getSessionInfo(id).getAppPackageName();
            read = apk == null ? null : app.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (read == null || pkg != null && !pkg.equals(read.packageName)) {
                tell(id, PackageInstaller.STATUS_FAILURE_INVALID, "INSTALL_FAILED_INVALID_APK", null);
                return;
            }
            waiting.put(id, this);
            tell(id, PackageInstaller.STATUS_PENDING_USER_ACTION, null, new Intent(PackageInstaller.ACTION_CONFIRM_INSTALL)
                    .setPackage("com.android.packageinstaller").putExtra(PackageInstaller.EXTRA_SESSION_ID, id));
        }

        // The installer tells the session's status intent how it went.
        void tell(int id, int status, String message, Intent confirm) {
            Intent fillIn = new Intent().putExtra(PackageInstaller.EXTRA_SESSION_ID, id).putExtra(PackageInstaller.EXTRA_STATUS, status)
                    .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message).putExtra(Intent.EXTRA_INTENT, confirm);
            try {
                receiver.sendIntent(RuntimeEnvironment.getApplication(), 0, fillIn, null, null);
            } catch (IntentSender.SendIntentException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** An activity the app started: the installer's confirm screen shows its session. */
    static void shown(Intent intent) {
        int id = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1);
        if (PackageInstaller.ACTION_CONFIRM_INSTALL.equals(intent.getAction()) && waiting.containsKey(id)) {
            showing.put(id, waiting.remove(id));
        }
    }

    /** The user's answer on the confirm screen: yes installs the session's APK over the app, no cancels. */
    static String answer(Context app, boolean yes) {
        if (showing.isEmpty()) {
            return "no install's confirm screen is showing";
        }
        int id = showing.keySet().iterator().next();
        Session session = showing.remove(id);
        if (!yes) {
            session.tell(id, PackageInstaller.STATUS_FAILURE_ABORTED, "User rejected permissions", null);
            return "the user cancels the install of " + session.read.packageName;
        }
        PackageInfo installed = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(session.read.packageName);
        installed.versionName = session.read.versionName;
        installed.setLongVersionCode(session.read.getLongVersionCode());
        installed.signingInfo = session.read.signingInfo;
        session.tell(id, PackageInstaller.STATUS_SUCCESS, "INSTALL_SUCCEEDED", null);
        return "the user installs " + session.read.packageName + " " + session.read.versionName + " (" + session.read.getLongVersionCode() + ")";
    }

    /** Signing info of these certificates (DER), as the package manager gives it for one signer or several. */
    public static SigningInfo signingInfo(byte[]... certificates) {
        Signature[] signatures = new Signature[certificates.length];
        for (int i = 0; i < certificates.length; i++) {
            signatures[i] = new Signature(certificates[i]);
        }
        SigningInfo info = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(info)).setSignatures(signatures);
        return info;
    }

    // The signers of a jar-signed APK: each entry outside META-INF verifies and has the same signers (none: null).
    static SigningInfo signer(String path) {
        try (JarFile jar = new JarFile(path, true)) {
            CodeSigner[] signers = null;
            for (JarEntry entry : Collections.list(jar.entries())) {
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    in.readAllBytes();
                }
                if (entry.getCodeSigners() == null || signers != null && !Arrays.equals(signers, entry.getCodeSigners())) {
                    return null;
                }
                signers = entry.getCodeSigners();
            }
            if (signers == null) {
                return null;
            }
            byte[][] certificates = new byte[signers.length][];
            for (int i = 0; i < signers.length; i++) {
                certificates[i] = signers[i].getSignerCertPath().getCertificates().get(0).getEncoded();
            }
            return signingInfo(certificates);
        } catch (IOException | SecurityException | CertificateEncodingException e) {
            return null;
        }
    }
}
