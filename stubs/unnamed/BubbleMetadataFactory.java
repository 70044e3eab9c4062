// Stand-in for androidx.core's API 30 bubble helper: a Notification.BubbleMetadata.Builder for an intent and icon.
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public final class BubbleMetadataFactory {
    private BubbleMetadataFactory() {
    }

    public static Notification.BubbleMetadata.Builder create(PendingIntent intent, Icon icon) {
        return new Notification.BubbleMetadata.Builder(intent, icon);
    }

    public static Notification.BubbleMetadata.Builder newBuilder(PendingIntent intent, Icon icon) {
        return new Notification.BubbleMetadata.Builder(intent, icon);
    }
}
