// Stand-in for ML Kit's Translator client: it runs the pair's native translator on ML Kit's
// worker thread through TaskCallable.
package unnamed;

import com.google.mlkit.nl.translate.internal.TranslateJni;

public final class TranslatorClient {
    public final TranslateJni jni;
    public final TaskTracker cancellation = new TaskTracker(0);

    public TranslatorClient(TranslatorConfig config) {
        this.jni = new TranslateJni(config.source, config.target);
    }

    public Task translate(String text) {
        return jni.run(ThreadHolder.worker, new TaskCallable(jni, text, 1), cancellation.token);
    }

    public void close() {
        cancellation.release();
        jni.shutdown(ThreadHolder.worker);
    }
}
