package unnamed;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.altevio.ghostmessaging.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The live-caption recognizer's listener: each phrase heard goes to the UI's event stream as
 * {"type": "caption", "text": ...}, unless captions are muted (cancelled); then, while captions
 * run, the recognizer listens again (MainThreadAction 12). Silence only restarts it; any other
 * error stops captions.
 */
public final class ResultChannel implements RecognitionListener {
    @Override
    public void onResults(Bundle results) {
        ArrayList<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String text = heard == null || heard.isEmpty() ? null : heard.get(0).trim();
        ResultCallback2 sink = MainActivity.activeEventSink;
        if (text != null && !text.isEmpty() && !SpeechRecognitionState.cancelled && sink != null) {
            Map event = new LinkedHashMap();
            event.put("type", "caption");
            event.put("text", text);
            sink.success(event);
        }
        SpeechRecognitionState.mainHandler.post(new MainThreadAction(12));
    }

    @Override
    public void onError(int error) {
        if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            SpeechRecognitionState.mainHandler.post(new MainThreadAction(12));
            return;
        }
        SpeechRecognitionState.listening = false;
        SpeechRecognitionState.mainHandler.post(new MainThreadAction(11));
    }

    @Override public void onReadyForSpeech(Bundle params) {}
    @Override public void onBeginningOfSpeech() {}
    @Override public void onRmsChanged(float rmsdB) {}
    @Override public void onBufferReceived(byte[] buffer) {}
    @Override public void onEndOfSpeech() {}
    @Override public void onPartialResults(Bundle partialResults) {}
    @Override public void onEvent(int eventType, Bundle params) {}
}
