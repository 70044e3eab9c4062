// Stand-in for ML Kit's LanguageIdentifierImpl: a client over one language identifier model.
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class LanguageIdClient {
    public final AtomicReference<LanguageIdentifier> identifierRef;
    public final LanguageIdOptions options;
    public final Executor executor;
    public final TaskTracker cancellation = new TaskTracker(0);

    public LanguageIdClient(LanguageIdentifier identifier, LanguageIdOptions options, Executor executor) {
        this.identifierRef = new AtomicReference<>(identifier);
        this.options = options;
        this.executor = executor;
    }

    public void close() {
        cancellation.release();
        LanguageIdentifier identifier = identifierRef.getAndSet(null);
        if (identifier != null) {
            identifier.shutdown(executor);
        }
    }
}
