// Stand-in for media3's FlacStreamMetadata (renamed StreamMetadata).
package unnamed;

public class StreamMetadata {
    public int sampleRate;
    public long totalSamples;
}
