// Stand-in for media3's Format (renamed FormatInfo): the media type of a stream.
package unnamed;

public class FormatInfo {
    public String mimeType;
}
