// Stand-in for media3's Mp4WebvttParser (renamed Mp4VttParser).
package unnamed;

public class Mp4VttParser implements CueParser {
    public final int kind;

    public Mp4VttParser(int kind) {
        this.kind = kind;
    }
}
