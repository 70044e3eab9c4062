// Stand-in for media3's LongArrayQueue (renamed LongRingBuffer): a ring of longs whose capacity is a
// power of two.
package unnamed;

public class LongRingBuffer {
    public int head;
    public int tail = -1;
    public int size;
    public Object buffer = new long[16];
    public int mask = 15;
}
