// Stand-in for media3's TtmlParser.
package unnamed;

public class TtmlParser implements CueParser {
}
