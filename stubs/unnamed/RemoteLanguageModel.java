// Stand-in for ML Kit's TranslateRemoteModel: the model of one language.
package unnamed;

public final class RemoteLanguageModel {
    public final String language;

    public RemoteLanguageModel(String language) {
        this.language = language;
    }
}
