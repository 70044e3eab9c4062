/*
 * Serves reads from byte-array packets put on its queue. read first hands out leftover bytes held
 * in pending, then waits up to 8 seconds for at most one more packet, and keeps in pending
 * whatever does not fit. open only records the URI's port, which getTransportHeader turns into an
 * interleaved channel pair. close does nothing, getUri gives null and the source reports itself as
 * not seekable.
 */
package unnamed;

import android.net.Uri;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class RtpInterleavedSource extends BaseSource implements Seekable {
    public final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    /**
     * Holds bytes from a packet that did not fit in an earlier caller's buffer; it starts empty.
     */
    public byte[] pending = new byte[0];
    /**
     * Stays -1 until open runs, and getTransportHeader checks that it has been set.
     */
    public int localPort = -1;

    public RtpInterleavedSource() {
        super(true);
    }

    @Override
    public final void close() {
    }

    @Override
    public final int getLocalPort() {
        return this.localPort;
    }

    @Override
    public final Uri getUri() {
        return null;
    }

    @Override
    public final boolean isSeekable() {
        return false;
    }

    @Override
    public final long open(DataSpec dataSpec) {
        this.localPort = dataSpec.uri.getPort();
        return -1L;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) {
        if(length == 0) {
            return 0;
        } else {
            byte[] pendingBytes = this.pending;
            int fromPending = Math.min(length, pendingBytes.length);
            System.arraycopy(this.pending, 0, buffer, offset, fromPending);
            byte[] remaining = this.pending;
            // For example, with 10 pending bytes and a length of 4, four bytes are copied, pending
            // keeps the last 6, and the method returns 4 without polling.
            this.pending = Arrays.copyOfRange(remaining, fromPending, remaining.length);
            if(fromPending == length) {
                return fromPending;
            } else {
                byte[] packet;
                try {
                    LinkedBlockingQueue packets = this.queue;
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // At most one packet is taken per call, so a read may return fewer bytes than
                    // asked for even when more packets are queued.
                    packet = (byte[])packets.poll(8000L, unit);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, and the call reports -1, the same as a
                    // timeout with no packet.
                    Thread.currentThread().interrupt();
                    return -1;
                }

                if(packet == null) {
                    return -1;
                } else {
                    int fromPacket = Math.min(length - fromPending, packet.length);
                    System.arraycopy(packet, 0, buffer, offset + fromPending, fromPacket);
                    // For example, a length of 100 with 6 pending bytes and a 200-byte packet
                    // copies 94 packet bytes, keeps the other 106 as pending and returns 100.
                    if(fromPacket < packet.length) {
                        this.pending = Arrays.copyOfRange(packet, fromPacket, packet.length);
                    }

                    return fromPending + fromPacket;
                }
            }
        }
    }

    @Override
    public final RtpInterleavedSource self() {
        return this;
    }

   @Override
   public final String getTransportHeader() {
      Checks.checkState(this.localPort != -1);
      int firstChannel = this.localPort;
      int secondChannel = this.localPort + 1;
      String info = ConstUtils.tag;
      Locale locale = Locale.US;
      // The port and the port plus one form the channel range; for example, port 5000 gives
      // channels 5000 and 5001.
      return Registry.formatRange(firstChannel, secondChannel, "RTP/AVP/TCP;unicast;interleaved=", "-");
   }
}
