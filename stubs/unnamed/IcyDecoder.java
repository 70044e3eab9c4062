// Stand-in for media3's IcyDecoder.
package unnamed;

public class IcyDecoder implements MetadataDecoder {
}
