// Stand-in for androidx.core's BitmapCompat: drops a bitmap's HDR gain map (API 34).
package unnamed;

import android.graphics.Bitmap;

public final class BitmapCompat {
    private BitmapCompat() {
    }

    public static void clearGainmap(Bitmap bitmap) {
        bitmap.setGainmap(null);
    }
}
