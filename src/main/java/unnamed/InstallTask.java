package unnamed;

import android.content.Context;

/**
 * Kind 13: downloads (unless a matching copy is on disk), checks and installs the given release on
 * UpdateManager's executor, for an install the user asked for.
 */
public final class InstallTask implements Runnable {
    public final int kind;
    public final Context context;
    public final Release release;

    public InstallTask(int kind, Context context, Release release) {
        this.kind = kind;
        this.context = context;
        this.release = release;
    }

    @Override
    public void run() {
        switch (kind) {
            case 13:
                try {
                    UpdateManager.downloadAndInstall(context, release, false);
                } catch (Exception e) {
                    UpdateManager.reportFailure(context, e);
                } finally {
                    UpdateManager.inProgress = false;
                }
                return;
        }
    }
}
