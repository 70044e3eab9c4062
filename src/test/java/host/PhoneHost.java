package host;

import android.os.Binder;
import android.os.IBinder;

import com.android.internal.telephony.ISms;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Installs the phone's own stores that Robolectric lacks, for a test that runs the app's code
 * against them: the Telephony provider (sms, mms, mms-sms), the contacts provider, the blocked
 * numbers and the AndroidKeyStore; and a SIM (subscription 1) that sends texts.
 * Call {@code PhoneHost.install()} at the start of a test (each test gets a fresh app).
 */
public final class PhoneHost {

    private PhoneHost() {
    }

    public static final class Sim {
        public int getPreferredSmsSubscription() {
            return 1;
        }

        public IBinder asBinder() {
            return new Binder();
        }
    }

    public static void install() {
        Robolectric.setupContentProvider(TelephonyProvider.class, "sms");
        Robolectric.setupContentProvider(TelephonyProvider.class, "mms");
        Robolectric.setupContentProvider(TelephonyProvider.class, "mms-sms");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(BlockedNumberProvider.class, "com.android.blockednumber");
        AndroidKeyStoreProvider.install();
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        ShadowSmsManager.setDefaultSmsSubscriptionId(1);
        // An SmsManager made for no subscription asks the phone's SMS service which SIM sends.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class, new Sim()));
    }
}
