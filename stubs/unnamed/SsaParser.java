// Stand-in for media3's SsaParser, made from the format's initialization data.
package unnamed;

import java.util.List;

public class SsaParser implements CueParser {
    public final List initializationData;

    public SsaParser(List initializationData) {
        this.initializationData = initializationData;
    }
}
