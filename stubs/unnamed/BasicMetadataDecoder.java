// Stand-in for media3's small metadata decoders (renamed BasicMetadataDecoder): 0 is the DVB AIT
// decoder, 1 the event message decoder.
package unnamed;

public class BasicMetadataDecoder implements MetadataDecoder {
    public final int kind;

    public BasicMetadataDecoder(int kind) {
        this.kind = kind;
    }
}
