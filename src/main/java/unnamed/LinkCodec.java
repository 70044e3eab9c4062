package unnamed;

/** The desk link's codec object, which DeskClientThread touches before it frames a connection. */
public final class LinkCodec {
    public static final LinkCodec INSTANCE = new LinkCodec();

    private LinkCodec() {
    }
}
