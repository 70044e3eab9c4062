// Stand-in for ML Kit's TranslatorOptions: the source and target language.
package unnamed;

public final class TranslatorConfig {
    public final String source;
    public final String target;

    public TranslatorConfig(String source, String target) {
        this.source = source;
        this.target = target;
    }
}
