// Stand-in for throw helpers the shrinker outlined (renamed Log2): each throws with the message.
package unnamed;

import java.io.IOException;

public final class Log2 {
    private Log2() {
    }

    public static void i(String message) throws IOException {
        throw new IOException(message);
    }

    public static void warn(String message) {
        throw new IllegalStateException(message);
    }

    public static void error(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void errorWithCause(String message, Throwable cause) {
        throw new IllegalArgumentException(message, cause);
    }
}
