// Stand-in for ML Kit GenAI's SummarizerOptions: input type, output type and language from the
// builder's first, second and third slots.
package unnamed;

public final class SummaryOptions {
    public final SummaryInputType inputType;
    public final SummaryOutputType outputType;
    public final SummaryLanguage language;

    public SummaryOptions(ValueHolder builder) {
        this.inputType = (SummaryInputType) builder.first;
        this.outputType = (SummaryOutputType) builder.second;
        this.language = (SummaryLanguage) builder.third;
    }
}
