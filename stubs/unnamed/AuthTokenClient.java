// Stand-in for ML Kit's Firebase-installations REST client (renamed AuthTokenClient). The
// installations server is not reached from this build, so post answers null, which the caller
// takes as a failed request.
package unnamed;

public final class AuthTokenClient {
    public EventLogger eventLogger = new EventLogger();
    public ApiOptions options = new ApiOptions();
    public InstallationState tokenState;

    public String post(RequestHeaders headers, String url, String body, RequestTrace parent, RequestTrace trace) {
        return null;
    }
}
