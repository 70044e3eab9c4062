/*
 * Attaches suppressed to throwable, using reflection on platforms whose SDK level is known to be
 * below 19. Any failure is rethrown unchanged.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class ThrowableUtils {
    public static void addSuppressed(Throwable throwable, Throwable suppressed) {
        try {
            Method addSuppressed;
            Integer api;
            // These calls throw NullPointerException for a null argument before anything else
            // happens.
            throwable.getClass();
            suppressed.getClass();
            // Adding a throwable to itself is skipped, since Throwable.addSuppressed rejects
            // self-suppression with IllegalArgumentException.
            if (throwable != suppressed) {
                api = SdkVersionHolder.sdkVersion;
                // An unknown SDK level, shown by a null value, takes the direct call. Below 19,
                // the step is silently skipped if no reflective method is available.
                if (api != null && api < 19) {
                    // older platforms only reach addSuppressed through reflection
                    addSuppressed = SuppressedReflection.addSuppressed;
                    if (addSuppressed != null) {
                        addSuppressed.invoke(throwable, suppressed);
                    }
                }
                else {
                    throwable.addSuppressed(suppressed);
                }
            }
        } catch (Throwable thrown) {
            // Reflection errors and the argument checks are rethrown as they are, without
            // wrapping.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
