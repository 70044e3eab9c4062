package unnamed;

import android.net.Uri;

/**
 * Fixed record of a media source's name, URI and MIME type, set once at construction.
 */
public final class MediaSourceInfo {
    public final String name;
    public final Uri uri;
    public final String mimeType;

    public MediaSourceInfo(String name, Uri uri, String mimeType) {
        this.name = name;
        this.uri = uri;
        this.mimeType = mimeType;
    }
}
