// Stand-in for ML Kit GenAI's summarizer output type.
package unnamed;

public enum SummaryOutputType {
    OUTPUT_TYPE_UNKNOWN,
    OUTPUT_TYPE_ONE_BULLET,
    OUTPUT_TYPE_TWO_BULLETS,
    OUTPUT_TYPE_THREE_BULLETS
}
