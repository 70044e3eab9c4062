package com.altevio.ghostmessaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import unnamed.UpdateManager;
import unnamed.UpdateState;

/**
 * Hears how an update install went (com.altevio.ghostmessaging.INSTALL_STATUS, sent by the
 * PackageInstaller session UpdateManager commits).
 */
public final class InstallReceiver extends BroadcastReceiver {
    @Override
    @SuppressWarnings("deprecation") // getParcelableExtra(String) is the API <33 overload, still correct.
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        switch (status) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                // The installer wants the user to confirm; its screen comes with the broadcast.
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return;
            case PackageInstaller.STATUS_SUCCESS:
                UpdateManager.clearFoundRelease(context);
                UpdateManager.setState(new UpdateState(null, null, null, null, 15));
                return;
            default:
                // The release stays available, so the user can try the install again.
                String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                UpdateManager.setState(UpdateState.copy(UpdateManager.state, "failed",
                        message != null ? message : "The install did not go through.", 2));
        }
    }
}
