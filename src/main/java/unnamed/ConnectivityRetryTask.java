/*
 * Retries one upload attempt. It first runs a store task on the secondary store, then uploads only
 * if the device has a connected active network, and always ends by invoking the completion
 * callback.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityRetryTask implements Runnable {
    public final UploadConnector connector;
    public final UploadRequest request;
    public final int attempt;
    public final Runnable onComplete;

    public ConnectivityRetryTask(UploadConnector connector, UploadRequest request, int attempt, Runnable onComplete) {
        this.connector = connector;
        this.request = request;
        this.attempt = attempt;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        UploadConnector connector = this.connector;
        TaskStore store = (TaskStore) connector.store;
        UploadRequest request = this.request;
        int attempt = this.attempt;
        Runnable onComplete = this.onComplete;
        // A GuardException from any step below reschedules the same request through the
        // connector's scheduler with attempt + 1, and no upload happens.
        try {
            TaskStore secondaryStore = (TaskStore) connector.secondaryStore;
            store.runTask(new StoreTask(21, secondaryStore));
            ConnectivityManager connectivityManager = (ConnectivityManager) ((Context) connector.context).getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, or one not yet connected, the upload is skipped and a
            // ResponseHolder for this attempt runs on the primary store instead.
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                store.runTask(new ResponseHolder(attempt, 11, connector, request));
            } else {
                connector.upload(request, attempt);
            }
        } catch (GuardException e) {
            ((Host) connector.scheduler).schedule(request, attempt + 1, false);
        } finally {
            // Runs on every path, including the reschedule and exceptions that propagate, so the
            // caller always gets its completion signal.
            onComplete.run();
        }
    }
}
