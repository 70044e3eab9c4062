// Stand-in for ML Kit's SmartReplySuggestion: one suggested reply.
package unnamed;

public final class SuggestionItem {
    public final String text;

    public SuggestionItem(String text) {
        this.text = text;
    }
}
