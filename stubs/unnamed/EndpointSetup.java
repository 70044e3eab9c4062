// Stand-in for a GMS class whose static set-up must have run before its client is used (renamed
// EndpointSetup). Nothing needs setting up here.
package unnamed;

public final class EndpointSetup {
    private EndpointSetup() {
    }

    public static void ensureReady() {
    }
}
