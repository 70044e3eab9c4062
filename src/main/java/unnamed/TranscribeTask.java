package unnamed;

import kotlin.Unit;

import android.content.Context;

/**
 * Transcribes the speech of one track of a media file on its own thread, then answers on the main
 * thread with the phrases (maps of start and end in ms, and text).
 */
public final class TranscribeTask implements Producer {
    public final Context context;
    public final String path;
    public final int track;
    public final String language;
    public final CallbackClient result;

    public TranscribeTask(Context context, String path, int track, String language, CallbackClient result) {
        this.context = context;
        this.path = path;
        this.track = track;
        this.language = language;
        this.result = result;
    }

    @Override
    public final Object produce() {
        try {
            java.util.ArrayList segments = SpeechUtils.transcribeSpeech(context, path, track, language);
            SpeechUtils.mainHandler.post(() -> result.success(segments));
        } catch (Throwable e) {
            String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            SpeechUtils.mainHandler.post(() -> result.error("failed", message, null));
        }
        return Unit.INSTANCE;
    }
}
