// Stand-in for media3's Loader.LoadErrorAction (renamed RetryAction).
package unnamed;

public final class RetryAction {
    public final boolean retry;

    public RetryAction(boolean retry) {
        this.retry = retry;
    }
}
