package unnamed;

/**
 * One message of a bridged conversation before it is stored: its text and time, who sent it,
 * whether it is ours, and its attachment's type and uri when it has one.
 */
public final class Message2 {
    public final String text;
    public final long time;
    public final String sender;
    public final String address;
    public final boolean outgoing;
    public final String mime;
    public final String uri;

    public Message2(String text, long time, String sender, String address, boolean outgoing, String mime, String uri) {
        this.text = text;
        this.time = time;
        this.sender = sender;
        this.address = address;
        this.outgoing = outgoing;
        this.mime = mime;
        this.uri = uri;
    }
}
