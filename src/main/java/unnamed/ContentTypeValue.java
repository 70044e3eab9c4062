package unnamed;

/** A content type read from a PDU, with its charset (MIBenum) and name parameters. */
public final class ContentTypeValue {
    public final String contentType;
    public final Integer charset;
    public final String name;

    public ContentTypeValue(String contentType, Integer charset, String name) {
        this.contentType = contentType;
        this.charset = charset;
        this.name = name;
    }
}
