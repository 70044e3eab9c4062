// Stand-in for media3's Id3Decoder, with its optional frame predicate.
package unnamed;

public class Id3Decoder implements MetadataDecoder {
    public final Object framePredicate;

    public Id3Decoder(Object framePredicate) {
        this.framePredicate = framePredicate;
    }
}
