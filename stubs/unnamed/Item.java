// Stand-in for a media3 HLS playlist entry (renamed Item): its URI.
package unnamed;

import android.net.Uri;

public class Item {
    public Uri uri;
}
