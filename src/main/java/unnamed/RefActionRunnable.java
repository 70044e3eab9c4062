package unnamed;

import android.speech.SpeechRecognizer;

/** On the main thread, chosen by kind. Kind 1: lets go of the recognizer held in ref, if any. */
public final class RefActionRunnable implements Runnable {
    public final ValueRef ref;
    public final int kind;

    public RefActionRunnable(ValueRef ref, int kind) {
        this.ref = ref;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                SpeechRecognizer recognizer = (SpeechRecognizer) ref.value;
                if (recognizer != null) {
                    recognizer.destroy();
                    ref.value = null;
                }
                return;
            default:
                throw new IllegalStateException("No action of kind " + kind);
        }
    }
}
