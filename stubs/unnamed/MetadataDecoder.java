// Stand-in for media3's MetadataDecoder.
package unnamed;

public interface MetadataDecoder {
}
