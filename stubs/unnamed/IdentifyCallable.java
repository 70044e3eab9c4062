// Stand-in for the identification task of ML Kit's LanguageIdentifierImpl: kind 0 lists the
// possible languages, kind 1 names the most likely one.
package unnamed;

import java.util.concurrent.Callable;

public final class IdentifyCallable implements Callable {
    public final LanguageIdClient client;
    public final LanguageIdentifier identifier;
    public final String text;
    public final boolean coldCall;
    public final int kind;

    public IdentifyCallable(LanguageIdClient client, LanguageIdentifier identifier, String text, boolean coldCall, int kind) {
        this.client = client;
        this.identifier = identifier;
        this.text = text;
        this.coldCall = coldCall;
        this.kind = kind;
    }

    @Override
    public Object call() throws ModelLoadException {
        Float confidence = client.options.confidence;
        if (kind == 0) {
            return identifier.identifyLanguages(text, confidence != null ? confidence : 0.01f);
        }
        return identifier.identifyLanguage(text, confidence != null ? confidence : 0.5f);
    }
}
