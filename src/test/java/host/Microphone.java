// Stand-in for the phone's microphone (the voice recorder's level and clip), as a Robolectric shadow.
package host;

import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stand-in for the phone's microphone, as the shadow of a MediaRecorder: while it records, the
 * peak it hears (level, !mic) is what getMaxAmplitude gives, and its clip grows at the recorder's
 * bit rate as time passes (listen) up to the size the app set, where it stops writing and tells
 * the app's info listener (MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED), as a phone's recorder does.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    /** The 16-bit peak of the sound the microphone hears, 0 (silence) to 32767. */
    public static volatile int level;

    @RealObject
    private MediaRecorder recorder;
    // When it started recording (System.currentTimeMillis); full: the clip reached the app's size
    // cap, and the recorder writes and hears no more.
    private long started;
    private boolean full;

    @Implementation
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
    }

    @Implementation
    protected void stop() {
        hear(System.currentTimeMillis());
        super.stop();
    }

    @Implementation
    protected int getMaxAmplitude() {
        return getState() == STATE_RECORDING && !full ? level : 0;
    }

    /** Lets millis pass (sleeping) while the recorder, if one records, fills its clip; a cap reached meanwhile is told then. */
    public static void listen(MediaRecorder recorder, long millis) throws InterruptedException {
        Microphone mic = recorder == null ? null : Shadow.extract(recorder);
        long end = System.currentTimeMillis() + millis;
        long full = mic == null || mic.getMaxFileSize() <= 0 ? Long.MAX_VALUE : mic.started
                + (mic.getMaxFileSize() * 8000 + mic.getAudioEncodingBitRate() - 1) / mic.getAudioEncodingBitRate();
        if (full < end) {
            Thread.sleep(Math.max(0, full - System.currentTimeMillis()));
            mic.hear(full);
        }
        Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
        if (mic != null) {
            mic.hear(end);
        }
    }

    // The clip holds what was recorded until then, up to the app's size cap: there the recorder
    // stops and tells the app.
    private void hear(long until) {
        if (getState() != STATE_RECORDING || full) {
            return;
        }
        File clip = new File(getOutputPath());
        long size = (until - started) * getAudioEncodingBitRate() / 8000;
        full = getMaxFileSize() > 0 && size >= getMaxFileSize();
        try (FileOutputStream out = new FileOutputStream(clip, true)) {
            out.write(new byte[(int) Math.max(0, (full ? getMaxFileSize() : size) - clip.length())]);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (full && getInfoListener() != null) {
            getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0);
        }
    }
}
