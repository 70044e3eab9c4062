// Stand-in for media3's HLS playlist loader (renamed Loader).
package unnamed;

import android.net.Uri;

public class Loader {
    public boolean pending;
    public boolean enabled;

    public void load(Uri uri) {
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
    }
}
