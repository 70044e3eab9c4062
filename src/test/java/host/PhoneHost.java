package host;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Installs the phone's own stores that Robolectric lacks, for a test that runs the app's code
 * against them: the Telephony provider (sms, mms, mms-sms), the contacts provider and the
 * AndroidKeyStore; and the Google Messages helper where the app looks for it (GmSidecar).
 * Call {@code PhoneHost.install()} at the start of a test (each test gets a fresh app).
 */
public final class PhoneHost {

    private PhoneHost() {
    }

    public static void install() {
        Robolectric.setupContentProvider(TelephonyProvider.class, "sms");
        Robolectric.setupContentProvider(TelephonyProvider.class, "mms");
        Robolectric.setupContentProvider(TelephonyProvider.class, "mms-sms");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        AndroidKeyStoreProvider.install();
        GmSidecar.install(RuntimeEnvironment.getApplication());
    }

    /** The phone's network is up: its active network can reach the internet. */
    public static void online() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }
}
