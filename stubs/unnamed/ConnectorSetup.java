// Stand-in for a GMS class whose static set-up must have run before its client is used (renamed
// ConnectorSetup). Nothing needs setting up here.
package unnamed;

public final class ConnectorSetup {
    private ConnectorSetup() {
    }

    public static void ensureReady() {
    }
}
