/*
 * Holds, in static fields, the state that speech recognition shares across the app: the recognizer
 * and its listener, a main-thread Handler, a queue, and a pipe used for writing audio. closePipe
 * tears that pipe down, leaving both pipe fields null.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.speech.SpeechRecognizer;

import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class SpeechRecognitionState {
    public static SpeechRecognizer recognizer;
    public static ResultChannel recognitionListener;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final LinkedBlockingQueue audioQueue = new LinkedBlockingQueue<>();
    public static volatile FileOutputStream pipeOutput;
    public static ParcelFileDescriptor[] pipeDescriptors;
    /**
     * Volatile so that a value set by one thread is seen by the others.
     */
    public static volatile boolean listening;
    public static volatile boolean cancelled;
    public static String language;
    public static Context appContext;

    /** Drops the pipe writer and closes every pipe descriptor, ignoring failures. */
    public static void closePipe() {
        // The writer field is cleared before the descriptors are closed, so any later read of
        // pipeOutput gets null and not a stream that is being closed.
        pipeOutput = null;
        var fds = pipeDescriptors;
        if (fds != null) for (var fd : fds) {
            try {
                fd.close();
            } catch (Throwable ignore) {}
        }
        pipeDescriptors = null;
    }
}
