// Stand-in for a GMS class whose static set-up must have run before its client is used (renamed
// BindingSetup). Nothing needs setting up here.
package unnamed;

public final class BindingSetup {
    private BindingSetup() {
    }

    public static void ensureReady() {
    }
}
