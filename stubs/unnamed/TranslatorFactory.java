// Stand-in for ML Kit's Translation.getClient.
package unnamed;

public final class TranslatorFactory {
    private TranslatorFactory() {
    }

    public static TranslatorClient getClient(TranslatorConfig config) {
        return new TranslatorClient(config);
    }
}
