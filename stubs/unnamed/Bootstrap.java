// Stand-in for a library class whose static set-up must have run before its component is made
// (renamed Bootstrap). Nothing needs setting up here.
package unnamed;

public final class Bootstrap {
    private Bootstrap() {
    }

    public static void ensureInitialized() {
    }
}
