// Stand-in for EmojiCompat's MetadataListReader (renamed MetadataReader). The emoji metadata table is
// a flatbuffer this build does not decode; the mapped font is kept as the metadata source.
package unnamed;

import java.nio.MappedByteBuffer;

public final class MetadataReader {
    private MetadataReader() {
    }

    public static Object read(MappedByteBuffer buffer) {
        return buffer;
    }
}
