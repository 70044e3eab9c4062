package unnamed;

import android.content.Context;

/**
 * Runs one update check on UpdateManager's executor: asks the server for the latest release,
 * remembers it, and with auto set downloads and installs it. A quiet check (the timed ones)
 * does not show its failure.
 */
public final class CheckTask implements Runnable {
    public final Context context;
    public final boolean auto;
    public final boolean quiet;
    public final int kind;

    public CheckTask(Context context, boolean auto, boolean quiet, int kind) {
        this.context = context;
        this.auto = auto;
        this.quiet = quiet;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The check counts from when it runs, so a failing server is not asked again on every
        // resume.
        context.getSharedPreferences("updates", 0).edit()
                .putLong("checked_at", System.currentTimeMillis())
                .apply();
        try {
            Release release = UpdateManager.fetchLatestRelease();
            // UpdateState reports "waiting" while this code is above the installed one.
            context.getSharedPreferences("updates", 0).edit()
                    .putLong("latest_code", release.versionCode)
                    .apply();
            if (release.versionCode <= UpdateManager.getInstalledPackageInfo(context).getLongVersionCode()) {
                UpdateManager.clearFoundRelease(context);
                UpdateManager.setState(new UpdateState(null, null, null, null, 15));
                return;
            }
            UpdateManager.saveFoundRelease(context, release);
            boolean onDisk = UpdateManager.apkFile(context, release).length() == release.bytes;
            UpdateManager.setState(new UpdateState(onDisk ? "ready" : "available", release, null, null, 12));
            if (auto) {
                UpdateManager.downloadAndInstall(context, release, true);
            }
        } catch (Exception e) {
            if (quiet) {
                // Back to idle; restoreFoundRelease brings back a release found earlier.
                UpdateManager.setState(new UpdateState(null, null, null, null, 15));
            } else {
                UpdateManager.reportFailure(context, e);
            }
        } finally {
            UpdateManager.inProgress = false;
        }
    }
}
