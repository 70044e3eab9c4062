// Stand-in for ML Kit's logged event type, second copy (renamed EventKind).
package unnamed;

public enum EventKind {
    INSTALLATION_ID_FIS_GENERATE_AUTH_TOKEN
}
