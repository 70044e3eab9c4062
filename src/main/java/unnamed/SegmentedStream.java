/*
 * Builds a read-only list with one StreamSegment per entry of source. Each segment gets the
 * segment offset, its own index, its length from lengths, the shared cache flag, one shared
 * StreamWrapper, and the end offset read from offsets. The caller must pass an offset that is
 * valid in offsets and a lengths array with at least source.length entries.
 */
package unnamed;

public final class SegmentedStream implements StreamSource {
    public final StreamFactory factory;
    public final StreamOptions options;
    public final boolean useCache;
    public final int[] offsets;

    public SegmentedStream(StreamFactory factory, StreamOptions options, boolean useCache, int[] offsets) {
        this.factory = factory;
        this.options = options;
        this.useCache = useCache;
        this.offsets = offsets;
    }

    @Override
    public Locale2 createStream(int offset,
                                SourceGroup source,
                                int[] lengths) {
        ReadOnlyListBuilder builder = ReadOnlyList.builder();
        // A single wrapper is built per call and shared by every segment of that call.
        StreamWrapper wrapper = new StreamWrapper(factory, options);
        int end = offsets[offset];
        int i = 0;
        // An empty source yields an empty list.
        while (i < source.length) {
            StreamSegment segment = new StreamSegment(offset, source, i, options, lengths[i], useCache, wrapper, end);
            builder.add(segment);
            i++;
        }
        return builder.build();
    }
}
