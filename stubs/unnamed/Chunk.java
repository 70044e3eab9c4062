// Stand-in for media3's DecoderCounters as an event carries them (renamed Chunk).
package unnamed;

public class Chunk {
    public int droppedFrames;
    public int skippedFrames;
}
