/*
 * Plain mutable record of header values with no behavior of its own.
 */
package unnamed;

public final class PacketHeader {
    public byte type;
    public int length;
    public int count;
    public long timestamp;
    public boolean enabled;
    public byte[] payload;
}
