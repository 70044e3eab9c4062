// Stand-in for media3's VobsubParser: its buffers and cue builder.
package unnamed;

public class VobsubParser implements CueParser {
    public AmfInput buffer;
    public AmfInput inflatedBuffer;
    public VobsubCueBuilder cueBuilder;
}
