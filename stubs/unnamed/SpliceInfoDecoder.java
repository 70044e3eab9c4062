// Stand-in for media3's SpliceInfoDecoder.
package unnamed;

public class SpliceInfoDecoder implements MetadataDecoder {
}
