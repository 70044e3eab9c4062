// Stand-in for ML Kit's LanguageIdentificationOptions: the confidence floor and an executor.
package unnamed;

import java.util.concurrent.Executor;

public final class LanguageIdOptions {
    public final Float confidence;
    public final Executor executor;

    public LanguageIdOptions(Float confidence, Executor executor) {
        this.confidence = confidence;
        this.executor = executor;
    }
}
