package unnamed;

import android.content.Context;

import java.io.File;

/**
 * MmsResultReceiver's leftovers: a PDU handed to the platform is deleted when its result comes
 * back, so one still there after an hour belongs to a send or fetch that never reported (the app
 * was stopped meanwhile).
 */
public final class MmsResultHelper {
    private MmsResultHelper() {
    }

    public static void sweep(Context context) {
        File[] files = PduFiles.directory(context).listFiles(new PduFileFilter());
        if (files == null) return;
        long cutoff = System.currentTimeMillis() - 3600000L;
        for (File file : files) {
            if (file.lastModified() < cutoff) {
                file.delete();
            }
        }
    }
}
