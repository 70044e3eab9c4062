// Stand-in for ML Kit's installation token state (renamed InstallationState): the installation,
// its refresh token, and the auth token with its expiry time.
package unnamed;

public final class InstallationState {
    public final Object installation;
    public final Object refreshToken;
    public final String authToken;
    public final long expiresAtMillis;

    public InstallationState(Object installation, String refreshToken, String authToken, long expiresAtMillis) {
        this.installation = installation;
        this.refreshToken = refreshToken;
        this.authToken = authToken;
        this.expiresAtMillis = expiresAtMillis;
    }
}
