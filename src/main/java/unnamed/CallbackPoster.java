/*
 * Forwards a connection failure to the ApiConnection stored under this object's key. postCallback
 * wraps the status in a TaggedRunnable and posts it to the owning ApiManager's handler, and
 * dispatch looks up the connection and hands it the status.
 */
package unnamed;

public final class CallbackPoster implements ProgressCallbacks {
    public Object primary, key, secondary, tertiary, owner;
    public boolean flag;

    @Override
    public final void postCallback(ConnectionStatus status) {
        ((ApiManager)this.owner).handler.post(new TaggedRunnable(this, status, 7, false));
    }

    public final void dispatch(ConnectionStatus status) {
        ApiManager apiManager = (ApiManager) this.owner;
        ApiKeyRef apiKey = (ApiKeyRef) this.key;
        ApiConnection orDefault = (ApiConnection) apiManager.connections.get(apiKey);
        // With no connection under the key, the status is dropped.
        if (orDefault != null) {
            orDefault.onConnectionFailed(status);
        }
    }
}
