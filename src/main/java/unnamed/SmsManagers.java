package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

/** The SmsManager that sends through a given SIM, or the default one for an invalid id. */
public final class SmsManagers {
    private SmsManagers() {
    }

    public static SmsManager forSubscription(Context context, int subscription) {
        if (Build.VERSION.SDK_INT >= 31) {
            SmsManager manager = context.getSystemService(SmsManager.class);
            return SubscriptionManager.isValidSubscriptionId(subscription)
                    ? manager.createForSubscriptionId(subscription) : manager;
        }
        return SubscriptionManager.isValidSubscriptionId(subscription)
                ? SmsManager.getSmsManagerForSubscriptionId(subscription) : SmsManager.getDefault();
    }
}
