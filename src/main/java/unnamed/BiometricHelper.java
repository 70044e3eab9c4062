package unnamed;

import android.hardware.biometrics.BiometricManager;

/**
 * The API 30 form of BiometricManager.canAuthenticate, with the authenticators the app lock
 * accepts: a biometric or the screen lock.
 */
public final class BiometricHelper {
    public static final int AUTHENTICATORS = BiometricManager.Authenticators.BIOMETRIC_WEAK
            | BiometricManager.Authenticators.DEVICE_CREDENTIAL;

    private BiometricHelper() {
    }

    public static int canAuthenticate(BiometricManager manager) {
        return manager.canAuthenticate(AUTHENTICATORS);
    }
}
