package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What a computer asks of the Dart side (other networks, buddies, voice, hand-over...): the
 * request goes to the UI as a call on the main channel, under its own name with what as its
 * arguments, and the computer gets the UI's answer. The UI runs in the app's kept engine
 * ("main"), so the app has to have been opened.
 */
public final class RelayClient {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RelayClient() {
    }

    /** Waits at most seconds for the answer; the UI's error, or no answer, is thrown. */
    public static Object relay(String name, Map what, long seconds) throws InterruptedException {
        ConversationMerger engines = ConversationMerger.instance;
        BubbleResult engine = engines == null ? null : (BubbleResult) engines.entries.get("main");
        if (engine == null) {
            throw new IllegalStateException("Open the app on the phone first");
        }
        CountDownLatch done = new CountDownLatch(1);
        Object[] answer = new Object[2];
        // Flutter takes calls to the UI on the main thread only.
        mainHandler.post(() -> engine.messenger.invoke("com.altevio.ghostmessaging/main", name, what, new MethodResult() {
            @Override
            public void success(Object result) {
                answer[0] = result;
                done.countDown();
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[1] = errorMessage != null ? errorMessage : errorCode;
                done.countDown();
            }

            @Override
            public void notImplemented() {
                answer[1] = "The app on the phone doesn't do \"" + name + "\"";
                done.countDown();
            }
        }));
        if (!done.await(seconds, TimeUnit.SECONDS)) {
            throw new IllegalStateException("The app on the phone did not answer in time");
        }
        if (answer[1] != null) {
            throw new IllegalStateException((String) answer[1]);
        }
        return answer[0];
    }
}
