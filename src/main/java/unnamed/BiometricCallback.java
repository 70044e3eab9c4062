/*
 * Connects a BiometricPrompt to AuthReporter: an authentication error reports false and a success
 * reports true, each together with the stored PendingResult and completion.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

import kotlin.jvm.functions.Function1;

public final class BiometricCallback extends BiometricPrompt.AuthenticationCallback {
    public final Function1 completion;
    public final PendingResult result;

    public BiometricCallback(PendingResult result, Function1 completion) {
        this.result = result;
        this.completion = completion;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        AuthReporter.report(this.result, this.completion, false);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authResult) {
        AuthReporter.report(this.result, this.completion, true);
    }

    /**
     * A single unrecognised attempt leaves the prompt open for retry, so nothing is reported here;
     * only the final error or a success settles the result.
     */
    @Override
    public void onAuthenticationFailed() {
    }
}
