// Stand-in for ML Kit's SmartReplySuggestionResult: status 0 with suggestions, 1 for a language
// it does not support, 2 when it has none; nativeStatus is the predictor's own.
package unnamed;

import java.util.List;

public final class SuggestionResult {
    public final List suggestions;
    public final int status;
    public final int nativeStatus;

    public SuggestionResult(List suggestions, int status, int nativeStatus) {
        this.suggestions = suggestions;
        this.status = status;
        this.nativeStatus = nativeStatus;
    }
}
