// Stand-in for the Firebase-installations task that fetches a new auth token (renamed
// TokenRefreshTask): true when a token was stored.
package unnamed;

public interface TokenRefreshTask {
    boolean runTask();
}
