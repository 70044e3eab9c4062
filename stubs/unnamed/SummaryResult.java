// Stand-in for ML Kit GenAI's SummarizationResult: the summary text.
package unnamed;

public final class SummaryResult {
    public final String text;

    public SummaryResult(String text) {
        this.text = text;
    }
}
