/*
 * Forwards the outcome of a client callback task to the client. Both the failure path and the
 * success path pass a ConnectionStatus to the same call, client.i.g. On success that status is
 * ConnectionStatus.SUCCESS, and the method reports the task as handled by returning true.
 */
package unnamed;

public final class ConnectedCallbacks extends ClientCallbackTask {
    public final com.google.android.gms.common.internal.a client;

    public ConnectedCallbacks(com.google.android.gms.common.internal.a client, int i) {
        super(client, i, null);
        this.client = client;
    }

    @Override // unnamed.ClientCallbackTask
    public final void notifyFailed(ConnectionStatus status) {
        this.client.i.g(status);
        System.currentTimeMillis();
    }

    @Override // unnamed.ClientCallbackTask
    public final boolean handleSuccess() {
        this.client.i.g(ConnectionStatus.SUCCESS);
        return true;
    }
}
