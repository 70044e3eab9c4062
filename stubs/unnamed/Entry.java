// Stand-in for media3's subtitle sample as stored (renamed Entry): its start time and the encoded
// cues.
package unnamed;

public class Entry {
    public final long startTime;
    public final byte[] data;

    public Entry(long startTime, byte[] data) {
        this.startTime = startTime;
        this.data = data;
    }
}
