/*
 * Creates an on-device SpeechRecognizer, stores it in recognizerRef, and starts it listening to
 * the read end of the pipe as raw PCM audio rather than to the microphone. The listener stores the
 * first recognition candidate in resultRef. Any result or error counts latch down, so a thread
 * waiting on it wakes whether or not text came back.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * On the main thread: starts an on-device recognizer on one stretch of speech that
 * SpeechUtils.transcribeSpeech writes into the pipe (16 kHz mono 16-bit). The recognizer goes in
 * recognizerRef; the text heard goes in resultRef, and latch is counted down once it is heard or
 * nothing was.
 */
public final class RecognizeTask implements Runnable {
    public final Context context;
    public final ValueRef recognizerRef;
    public final ValueRef resultRef;
    public final CountDownLatch latch;
    public final String locale;
    public final ParcelFileDescriptor[] pipe;

    public RecognizeTask(Context context, ValueRef recognizerRef, ValueRef resultRef, CountDownLatch latch,
                         String locale, ParcelFileDescriptor[] pipe) {
        this.context = context;
        this.recognizerRef = recognizerRef;
        this.resultRef = resultRef;
        this.latch = latch;
        this.locale = locale;
        this.pipe = pipe;
    }

    @Override
    public final void run() {
        try {
            // createOnDeviceSpeechRecognizer is an API 31 call. A RuntimeException from it, or
            // from setup or startListening, lands in the catch below, which still counts the latch
            // down.
            SpeechRecognizer recognizer = SpeechRecognizer.createOnDeviceSpeechRecognizer(context);
            // Stored before listening starts, so the recognizer can be reached through
            // recognizerRef and destroyed while it still runs.
            recognizerRef.value = recognizer;
            recognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onResults(Bundle bundle) {
                    ArrayList<String> heard = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    // Only the top-ranked candidate is kept. With a missing or empty list,
                    // resultRef keeps whatever it held, and the latch is still counted down.
                    if (heard != null && !heard.isEmpty()) resultRef.value = heard.get(0);
                    latch.countDown();
                }

                @Override
                public void onError(int error) {
                    // Every error code ends the stretch the same way, without text.
                    latch.countDown();
                }

                @Override public void onReadyForSpeech(Bundle params) {}
                @Override public void onBeginningOfSpeech() {}
                @Override public void onRmsChanged(float rmsdB) {}
                @Override public void onBufferReceived(byte[] buffer) {}
                @Override public void onEndOfSpeech() {}
                @Override public void onPartialResults(Bundle partialResults) {}
                @Override public void onEvent(int eventType, Bundle params) {}
            });
            // The audio is read from pipe[0], the read end. The one channel, 16-bit encoding and
            // 16000 Hz rate given here must match what is written into the pipe.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, pipe[0])
                    .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1)
                    .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
                    .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, 16000);
            if (locale != null) intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale);
            recognizer.startListening(intent);
        } catch (RuntimeException e) {
            // No recognizer: the stretch is skipped.
            latch.countDown();
        }
    }
}
