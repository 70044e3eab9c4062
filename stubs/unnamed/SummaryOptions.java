// Stand-in for ML Kit GenAI's SummarizerOptions. The input type, output type and language in the
// builder's first, second and third slots are not kept.
package unnamed;

public final class SummaryOptions {
    public SummaryOptions(ValueHolder builder) {
    }
}
