package unnamed;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import kotlin.jvm.functions.Function1;

/**
 * The app lock's system prompt: a biometric or the screen lock. done gets true once the user
 * unlocked, false when the prompt was cancelled or cannot be shown.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static void askBiometric(Activity activity, String title, Function1 done) {
        try {
            BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity).setTitle(title);
            if (Build.VERSION.SDK_INT >= 30) {
                builder.setAllowedAuthenticators(BiometricHelper.AUTHENTICATORS);
            } else {
                builder.setDeviceCredentialAllowed(true);
            }
            builder.build().authenticate(new CancellationSignal(), activity.getMainExecutor(),
                    new BiometricCallback(new PendingResult(), done));
        } catch (Exception e) {
            done.invoke(Boolean.FALSE);
        }
    }
}
