package unnamed;

import android.content.Context;
import android.media.MediaRecorder;

/** Android 12 (API 31) calls for voice recording, kept apart so older releases never load them. */
public final class ReactionPicker {
    private ReactionPicker() {
    }

    /** A recorder tied to the context, as Android 12 asks. */
    public static MediaRecorder create(Context context) {
        return new MediaRecorder(context);
    }
}
