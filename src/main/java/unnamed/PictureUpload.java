package unnamed;

/** A picture a computer handed over to send: its safe file name, its type and its bytes. */
public final class PictureUpload {
    public final String name;
    public final String type;
    public final byte[] data;

    public PictureUpload(String name, String type, byte[] data) {
        this.name = name;
        this.type = type;
        this.data = data;
    }
}
