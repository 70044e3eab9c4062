package host;

import android.app.PendingIntent;
import android.app.role.RoleManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.SigningInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowRoleManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.ConversationMerger;
import unnamed.Desk;
import unnamed.E2eStore;

import java.security.cert.Certificate;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

/**
 * Installs the phone's own stores that Robolectric lacks, for a test that runs the app's code
 * against them: the Telephony provider (sms, mms, mms-sms), the contacts provider, the blocked
 * numbers and the AndroidKeyStore; a SIM (subscription 1) that sends texts; and the Google
 * Messages helper where the app looks for it (GmSidecar).
 * Call {@code PhoneHost.install()} at the start of a test (each test gets a fresh app).
 */
public final class PhoneHost {

    private PhoneHost() {
    }

    public static final class Sim {
        public int getPreferredSmsSubscription() {
            return 1;
        }

        // The carrier's MMS settings: MMS on, messages up to 300 KiB.
        public Bundle getCarrierConfigValuesForSubscriber(int subscription) {
            Bundle config = new Bundle();
            config.putBoolean(SmsManager.MMS_CONFIG_MMS_ENABLED, true);
            config.putInt(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE, 300 * 1024);
            return config;
        }

        public IBinder asBinder() {
            return new Binder();
        }
    }

    /**
     * The phone's SmsManager refuses, as Android's does, a text of no parts and data of no bytes,
     * which Robolectric's takes and records; it keeps every send and MMS download until the network
     * answers (!sent), where Robolectric's keeps the last of each kind.
     */
    @Implements(SmsManager.class)
    public static class Radio extends ShadowSmsManager {
        public static final List<Object> sends = new ArrayList<>();

        @Override
        @Implementation
        protected void sendTextMessage(String to, String center, String text, PendingIntent sent, PendingIntent delivered) {
            super.sendTextMessage(to, center, text, sent, delivered);
            sends.add(getLastSentTextMessageParams());
        }

        @Override
        @Implementation
        protected void sendMultipartTextMessage(String to, String center, ArrayList<String> parts,
                ArrayList<PendingIntent> sent, ArrayList<PendingIntent> delivered) {
            if (!TextUtils.isEmpty(to) && parts != null && parts.isEmpty()) {
                throw new IllegalArgumentException("Invalid message body");
            }
            super.sendMultipartTextMessage(to, center, parts, sent, delivered);
            sends.add(getLastSentMultipartTextMessageParams());
        }

        @Override
        @Implementation
        protected void sendDataMessage(String to, String center, short port, byte[] data, PendingIntent sent, PendingIntent delivered) {
            if (!TextUtils.isEmpty(to) && (data == null || data.length == 0)) {
                throw new IllegalArgumentException("Invalid message data");
            }
            super.sendDataMessage(to, center, port, data, sent, delivered);
            sends.add(getLastSentDataMessageParams());
        }

        @Override
        @Implementation
        protected void sendMultimediaMessage(Context context, Uri content, String location, Bundle overrides, PendingIntent sent) {
            super.sendMultimediaMessage(context, content, location, overrides, sent);
            sends.add(getLastSentMultimediaMessageParams());
        }

        @Override
        @Implementation
        protected void downloadMultimediaMessage(Context context, String location, Uri content, Bundle overrides, PendingIntent downloaded) {
            super.downloadMultimediaMessage(context, location, content, overrides, downloaded);
            sends.add(getLastDownloadedMultimediaMessageParams());
        }
    }

    public static void install() {
        Robolectric.setupContentProvider(TelephonyProvider.class, "sms");
        Robolectric.setupContentProvider(TelephonyProvider.class, "mms");
        Robolectric.setupContentProvider(TelephonyProvider.class, "mms-sms");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(BlockedNumberProvider.class, "com.android.blockednumber");
        AndroidKeyStoreProvider.install();
        // Each test is a new process: the identity and pair keys E2eStore keeps in memory, the
        // desk's state and the cached engines went with the last one.
        freshE2e();
        freshDesk();
        ConversationMerger.getInstance().entries.clear();
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        ShadowSmsManager.setDefaultSmsSubscriptionId(1);
        // An SmsManager made for no subscription asks the phone's SMS service which SIM sends.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class, new Sim()));
        GmSidecar.install(RuntimeEnvironment.getApplication());
    }

    /** E2eStore as a new process has it: no identity or pair keys kept in memory. */
    public static void freshE2e() {
        E2eStore.cachedIdentity = null;
        synchronized (E2eStore.keyCache) {
            E2eStore.keyCache.clear();
        }
    }

    /** The desk as a new process has it: nothing loaded, no session, pairings or listeners. */
    public static void freshDesk() {
        Desk.session = null;
        Desk.appContext = null;
        Desk.loaded = false;
        Desk.pairings.clear();
        Desk.listeners.clear();
    }

    /** The app is the phone's SMS app: it holds the SMS role. */
    public static void holdSmsRole() {
        ShadowRoleManager roles = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(RoleManager.class));
        roles.addAvailableRole(RoleManager.ROLE_SMS);
        roles.addHeldRole(RoleManager.ROLE_SMS);
    }

    /** Another app is installed on the phone, with a launcher activity (pkg.Main) that opens it. */
    public static void installApp(String pkg) {
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        packages.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /** The app as installed was signed with this certificate (its developer's, whose key signs its releases). */
    public static void signApp(Certificate certificate) throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        Shadows.shadowOf(packages).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signingInfo = Installer.signingInfo(certificate.getEncoded());
    }

    /** The companion keyboard app's uid: what the app's providers see of its queries. */
    public static final int KEYBOARD_UID = 10200;

    /**
     * The companion keyboard app is installed, signed with its maker's certificate (made here, not the one
     * the app trusts): its accent provider (KeyboardProvider) in the package whose signer the app checks,
     * under the authority it reads, and in the package it resolves the provider in, under that authority.
     * Returns the certificate's SHA-256.
     */
    public static String installKeyboard() throws Exception {
        Certificate certificate = UpdateServer.newKey(Files.createTempDirectory("keyboard").resolve("keyboard.p12").toFile(),
                "keyboard", "-keyalg", "EC", "-dname", "CN=Dev Keyboard").getCertificate("keyboard");
        SigningInfo signing = Installer.signingInfo(certificate.getEncoded());
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        String[][] keyboards = {{"com.example.devkeyboard", KeyboardProvider.AUTHORITY},
                {"com.examplevendor.devkeyboard", "com.examplevendor.devkeyboard.accent"}};
        for (String[] keyboard : keyboards) {
            PackageInfo info = new PackageInfo();
            info.packageName = keyboard[0];
            info.signingInfo = signing;
            packages.installPackage(info);
            ProviderInfo provider = new ProviderInfo();
            provider.packageName = keyboard[0];
            provider.name = KeyboardProvider.class.getName();
            provider.authority = keyboard[1];
            packages.addOrUpdateProvider(provider);
            Robolectric.buildContentProvider(KeyboardProvider.class).create(provider);
        }
        packages.setPackagesForUid(KEYBOARD_UID, keyboards[0][0]);
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded()));
    }

    /** The phone's network is up: its active network can reach the internet. */
    public static void online() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /**
     * The phone joins Wi-Fi (its active network, reaching the internet) or leaves it for its mobile
     * network; the network callbacks the app registered hear of it. Returns how many were told.
     */
    public static int wifi(boolean on) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = Shadows.shadowOf(connectivity);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Robolectric keeps one network a type: the active one follows the active network info.
        shadow.setActiveNetworkInfo(wifi);
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        if (on) {
            shadow.setNetworkCapabilities(network, capabilities);
        } else {
            shadow.setActiveNetworkInfo(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        }
        // A callback may unregister itself as it hears.
        List<ConnectivityManager.NetworkCallback> callbacks = new ArrayList<>(shadow.getNetworkCallbacks());
        for (ConnectivityManager.NetworkCallback callback : callbacks) {
            if (on) {
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, capabilities);
            } else {
                callback.onLost(network);
            }
        }
        return callbacks.size();
    }
}
