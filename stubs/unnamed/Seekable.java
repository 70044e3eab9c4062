// Stand-in for media3's RtpDataChannel (renamed Seekable): an RTP channel's port, its transport
// header and its interleaved-data listener.
package unnamed;

public interface Seekable {
    int getLocalPort();

    String getTransportHeader();

    boolean isSeekable();

    Object self();
}
