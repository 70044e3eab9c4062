// Stand-in for Flutter's DartExecutor.DartEntrypoint: which Dart function an engine runs.
package unnamed;

public final class EngineLoader {
    public final String function;

    public EngineLoader(String function) {
        this.function = function;
    }

    // createDefault: the app bundle's main().
    public static EngineLoader instance() {
        return new EngineLoader("main");
    }
}
