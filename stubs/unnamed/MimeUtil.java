// Stand-in for media3's MediaCodecUtil.getAlternativeCodecMimeType (renamed MimeUtil): the media
// type a decoder of another kind may also play the format as, or null.
package unnamed;

public final class MimeUtil {
    private MimeUtil() {
    }

    public static String alternativeMimeType(FormatInfo format) {
        if ("audio/eac3-joc".equals(format.mimeType)) return "audio/eac3";
        if ("video/dolby-vision".equals(format.mimeType)) return "video/hevc";
        return null;
    }
}
