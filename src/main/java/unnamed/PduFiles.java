package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Folders for the MMS PDUs handed to the platform and for files shared with other apps, and the
 * content URIs (the app's FileProvider, authority "<package>.files") that those apps read them by.
 */
public final class PduFiles {
    private PduFiles() {
    }

    public static File directory(Context context) {
        File dir = new File(context.getCacheDir(), "pdu");
        dir.mkdirs();
        return dir;
    }

    public static File shareDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        return dir;
    }

    public static Uri contentUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
    }
}
