// Stand-in for the options ML Kit GenAI's summarizer is built from (renamed Config): the input and
// output kinds as numbers.
package unnamed;

public class Config {
    public int inputType;
    public int outputType;
}
