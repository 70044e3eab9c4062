/*
 * Runs the speech-recognition steps that read or change SpeechRecognitionState's static fields, so
 * both kinds go through here on the main thread. A restart closes any old pipe, builds a new one
 * whose read end becomes the recognizer's audio source and whose write end is kept in pipeOutput
 * for the caption thread, and makes the recognizer only when none is kept.
 */
package unnamed;

import android.content.Intent;
import android.media.AudioFormat;
import android.os.ParcelFileDescriptor;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The live-caption recognizer's steps on the main thread (SpeechRecognitionState), chosen by kind:
 * 12 (re)starts it on a fresh pipe that the caption thread (MultiSourceProvider 5) fills with the
 * queued audio, 16 kHz mono 16-bit; 11 stops it and lets it and the pipe go.
 */
public final class MainThreadAction implements Runnable {
    public final int kind;

    public MainThreadAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11: {
                // The fields are cleared before destroy, so later code sees no recognizer even
                // while this one is being torn down.
                SpeechRecognizer recognizer = SpeechRecognitionState.recognizer;
                SpeechRecognitionState.recognizer = null;
                SpeechRecognitionState.recognitionListener = null;
                if (recognizer != null) {
                    recognizer.destroy();
                }
                SpeechRecognitionState.closePipe();
                return;
            }
            case 12: {
                if (!SpeechRecognitionState.listening || SpeechRecognitionState.appContext == null) {
                    return;
                }
                // The previous pipe is closed first, so a restart never leaves an old pair open
                // beside the new one.
                SpeechRecognitionState.closePipe();
                ParcelFileDescriptor[] pipe;
                try {
                    pipe = ParcelFileDescriptor.createPipe();
                } catch (IOException e) {
                    // Clearing listening makes any later kind 12 return at once instead of trying
                    // again.
                    SpeechRecognitionState.listening = false;
                    return;
                }
                SpeechRecognitionState.pipeDescriptors = pipe;
                // pipe[1] is the write end; pipe[0], the read end, goes to the recognizer in the
                // intent below.
                SpeechRecognitionState.pipeOutput = new FileOutputStream(pipe[1].getFileDescriptor());
                SpeechRecognizer recognizer = SpeechRecognitionState.recognizer;
                // A recognizer that already exists is reused with its listener, so only the first
                // start creates one.
                if (recognizer == null) {
                    recognizer = SpeechRecognizer.createOnDeviceSpeechRecognizer(SpeechRecognitionState.appContext);
                    SpeechRecognitionState.recognitionListener = new ResultChannel();
                    recognizer.setRecognitionListener(SpeechRecognitionState.recognitionListener);
                    SpeechRecognitionState.recognizer = recognizer;
                }
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                        .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, pipe[0])
                        .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1)
                        .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
                        .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, 16000);
                // With no language set, the intent names none.
                String language = SpeechRecognitionState.language;
                if (language != null) {
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
                }
                recognizer.startListening(intent);
                return;
            }
            default:
                throw new IllegalStateException("No main-thread action of kind " + kind);
        }
    }
}
