// Stand-in for media3's MediaCodecInfo (renamed CodecEntry): a decoder and the media type it takes.
package unnamed;

import android.content.Context;

public class CodecEntry {
    public String mimeType;

    public boolean canHandle(Context context, FormatInfo format, boolean lenient) {
        return mimeType != null && mimeType.equals(format.mimeType);
    }

    public boolean isCompatible(FormatInfo format) {
        return mimeType != null && mimeType.equals(format.mimeType);
    }
}
