// Stand-in for media3's DataSpec: what to open.
package unnamed;

import android.net.Uri;

public class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
