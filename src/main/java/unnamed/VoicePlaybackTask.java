package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * Plays a voice part for VoiceMessageRecorder.play. Kind 0 runs on its own thread and brings a
 * Google Messages part down first, then hands over to the main thread; kind 1 plays at once on
 * the main thread; kind 2 is kind 0's hand-over with the part's URI already found.
 */
public final class VoicePlaybackTask implements Runnable {
    public final Context context;
    public final long partId;
    public final Uri readable;
    public final int kind;

    public VoicePlaybackTask(Context context, long partId, int kind) {
        this(context, partId, null, kind);
    }

    public VoicePlaybackTask(Context context, long partId, Uri readable, int kind) {
        this.context = context;
        this.partId = partId;
        this.readable = readable;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // getPartUri may download the part, so it runs here and not on the main thread.
                Uri found = VoiceMessageRecorder.getPartUri(context, partId);
                VoiceMessageRecorder.getHandler().post(new VoicePlaybackTask(context, partId, found, 2));
                return;
            case 1:
                VoiceMessageRecorder.startPlayback(context, partId, VoiceMessageRecorder.getPartUri(context, partId));
                return;
            default:
                VoiceMessageRecorder.startPlayback(context, partId, readable);
        }
    }
}
