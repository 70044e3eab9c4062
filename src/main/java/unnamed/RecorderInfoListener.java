package unnamed;

import android.media.MediaRecorder;

/**
 * Hears the voice recorder stop itself at its size cap, and notes when, so finishRecording
 * measures the clip up to that moment rather than to when the user let go.
 */
public final class RecorderInfoListener implements MediaRecorder.OnInfoListener {
    @Override
    public void onInfo(MediaRecorder recorder, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
                && VoiceMessageRecorder.recordStopTime == 0) {
            VoiceMessageRecorder.recordStopTime = System.currentTimeMillis();
        }
    }
}
