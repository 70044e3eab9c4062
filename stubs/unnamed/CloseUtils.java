// Stand-in for kotlin.io.CloseableKt.closeFinally (the AutoCloseable form): close, adding a close failure to the cause.
package unnamed;

import kotlin.jdk7.AutoCloseableKt;

public final class CloseUtils {
    private CloseUtils() {
    }

    public static void closeFinally(AutoCloseable closeable, Throwable cause) {
        AutoCloseableKt.closeFinally(closeable, cause);
    }
}
