// Stand-in for library statics the shrinker merged (renamed Globals): media3's Loader.DONT_RETRY
// and Flutter's FlutterInjector.instance().
package unnamed;

public final class Globals {
    public static final RetryAction NO_RETRY = new RetryAction(false);

    private Globals() {
    }

    public static Object injector() {
        return Injector.instance();
    }
}
