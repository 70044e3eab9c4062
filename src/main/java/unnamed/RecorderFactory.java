package unnamed;

import android.content.pm.PackageInstaller;

/** Android 12 (API 31) calls for the update install, kept apart so older releases never load them. */
public final class RecorderFactory {
    private RecorderFactory() {
    }

    /** Lets the install go through without asking, where this app is its own installer. */
    public static void applySessionOptions(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
