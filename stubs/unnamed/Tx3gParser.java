// Stand-in for media3's Tx3gParser, made from the format's initialization data.
package unnamed;

import java.util.List;

public class Tx3gParser implements CueParser {
    public final List initializationData;

    public Tx3gParser(List initializationData) {
        this.initializationData = initializationData;
    }
}
