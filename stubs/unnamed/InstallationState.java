// Stand-in for ML Kit's installation token state (renamed InstallationState): the installation,
// and its refresh token. The auth token and its expiry time are not kept.
package unnamed;

public final class InstallationState {
    public final Object installation;
    public final Object refreshToken;

    public InstallationState(Object installation, String refreshToken, String authToken, long expiresAtMillis) {
        this.installation = installation;
        this.refreshToken = refreshToken;
    }
}
