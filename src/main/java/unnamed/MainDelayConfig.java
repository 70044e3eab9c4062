/*
 * Fixes MAIN_DELAY_MODE at 0 and, during class initialization, reads the
 * kotlinx.coroutines.main.delay system property to choose between touching FallbackDelay or the
 * main dispatcher state.
 */
package unnamed;

public abstract class MainDelayConfig {
    public static final int MAIN_DELAY_MODE;

    // The locals below only read shared state; their values are not used.
    static {
        MAIN_DELAY_MODE = 0;
        int platformValue = Platform.value;
        String property = null;
        try {
            // A SecurityException leaves the property null, which is handled like an absent
            // property.
            property = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException ignored) {
        }
        if (property != null ? !Boolean.parseBoolean(property) : true) {
            FallbackDelay fallback = FallbackDelay.INSTANCE;
        } else {
            DispatcherHandle main = Dispatchers2.MAIN;
            MainDispatcher dispatcher = MainDispatcherHolder.dispatcher;
            MainDispatcher immediate = dispatcher != null ? dispatcher.immediate : null;
            if (dispatcher == null) {
                FallbackDelay fallback = FallbackDelay.INSTANCE;
            }
        }
    }
}
