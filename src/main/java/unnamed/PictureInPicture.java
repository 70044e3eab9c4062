package unnamed;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.os.Build;

/**
 * Picture in picture for calls. channel tells the UI when the window goes in or out of it;
 * supported is set by the UI (the "supported" call on that channel) while a call may shrink into
 * a small window when the user leaves the app.
 */
public final class PictureInPicture {
    public static CallChannel channel;
    public static volatile boolean supported;

    private PictureInPicture() {
    }

    public static PictureInPictureParams params(Activity activity) {
        PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
        // From API 31 the system enters it by itself on leaving; below that onUserLeaveHint asks.
        if (Build.VERSION.SDK_INT >= 31) {
            builder.setAutoEnterEnabled(supported);
        }
        return builder.build();
    }
}
