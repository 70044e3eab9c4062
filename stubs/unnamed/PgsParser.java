// Stand-in for media3's PgsParser: its buffers and cue builder.
package unnamed;

public class PgsParser implements CueParser {
    public AmfInput buffer;
    public AmfInput inflatedBuffer;
    public CueBuilder cueBuilder;
}
