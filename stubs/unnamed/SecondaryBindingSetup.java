// Stand-in for a GMS class whose static set-up must have run before its client is used (renamed
// SecondaryBindingSetup). Nothing needs setting up here.
package unnamed;

public final class SecondaryBindingSetup {
    private SecondaryBindingSetup() {
    }

    public static void ensureReady() {
    }
}
