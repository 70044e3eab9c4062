// Stand-in for ML Kit GenAI's summarizer input type.
package unnamed;

public enum SummaryInputType {
    INPUT_TYPE_UNKNOWN,
    INPUT_TYPE_ARTICLE,
    INPUT_TYPE_CONVERSATION
}
