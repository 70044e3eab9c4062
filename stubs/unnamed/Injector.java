// Stand-in for io.flutter.FlutterInjector: instance().loader is the engine's FlutterLoader, which
// GhostCallHandler asks for an asset's key (AssetLookup).
package unnamed;

public final class Injector {
    private static final Injector INSTANCE = new Injector();

    public final Object loader = new AssetLookup();

    public static Injector instance() {
        return INSTANCE;
    }
}
