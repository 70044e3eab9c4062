/*
 * Reads length-prefixed packets from a stream: an int length, a long timestamp, int flags, then
 * that many bytes into a reusable buffer. complete records whether the whole packet arrived before
 * end of stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public final class PacketReader {

  /**
   * Reused across packets and never shrunk, so only its first length bytes belong to the current
   * packet.
   */
  public byte[] buffer;
  public int flags;
  public boolean complete;
  public int length;
  public final DataInputStream input;
  public long timestamp;

  public PacketReader(DataInputStream stream) {
    this.input = stream;
    this.buffer = new byte[0];
  }

  public final void readPacket() throws IOException {

    DataInputStream stream = this.input;
    boolean complete;

    try{
      this.length = stream.readInt();
      this.timestamp = stream.readLong();
      this.flags = stream.readInt();

      int length = this.length;
      if (length < 0) {
        throw new IOException("Invalid packet length: " + length);
      }

      byte[] buffer = this.buffer;

      // Grow the buffer only when the packet does not fit, and only as data arrives.
      int read = 0;
      while (read < length) {
        if (read == buffer.length) {
          // Growth example for a 20000-byte packet with an empty buffer: first 8192 bytes, then
          // 16384, then capped at 20000. Each step reads only up to the new capacity.
          int newSize = (int) Math.min(length, Math.max(8192L, buffer.length * 2L));
          buffer = Arrays.copyOf(buffer, newSize);
          this.buffer = buffer;
        }
        int count = Math.min(length, buffer.length) - read;
        stream.readFully(buffer, read, count);
        read += count;
      }
      complete = true;
    } catch (EOFException unused) {
      complete = false;
    }

    this.complete = complete;
  }
}
