// Stand-in for ML Kit's LanguageIdentification.getClient, with the bundled identifier.
package unnamed;

public final class LanguageIdFactory {
    private LanguageIdFactory() {
    }

    public static LanguageIdClient getClient(LanguageIdOptions options) {
        LanguageIdentifier identifier = new LanguageIdentifier(AppContextHolder.getInstance().getContext(), new LanguageSettings());
        return new LanguageIdClient(identifier, options, options.executor != null ? options.executor : ThreadHolder.worker);
    }
}
