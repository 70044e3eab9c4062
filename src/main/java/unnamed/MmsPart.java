package unnamed;

/**
 * One part of an MMS: its content type and bytes, the names it travels under, and the MIBenum
 * charset of a text part.
 */
public final class MmsPart {
    public final String contentType;
    public final byte[] data;
    public final String name;
    public final String fileName;
    public final String contentId;
    public final int charset;

    /**
     * The form with Kotlin's default-argument mask last (4: charset left out, 12: name too): the
     * charset is then its default, UTF-8 (MIBenum 106), as the parts' text is encoded.
     */
    public MmsPart(String contentType, byte[] data, String name, String fileName, String contentId, int mask) {
        this(contentType, data, 106, name, fileName, contentId);
    }

    /** A part as MmsPduParser reads it: the charset comes third. */
    public MmsPart(String contentType, byte[] data, int charset, String name, String fileName, String contentId) {
        this.contentType = contentType;
        this.data = data;
        this.name = name;
        this.fileName = fileName;
        this.contentId = contentId;
        this.charset = charset;
    }

    /** A plain-text part, stored as text rather than as a file. */
    public final boolean isText() {
        return "text/plain".equals(contentType);
    }
}
