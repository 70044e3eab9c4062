// Stand-in for a renamed library helper that Limit's ye.o hands its ByteBuffer to; the library's
// own work there is not part of the app, so it does nothing here.
package unnamed;

import java.nio.ByteBuffer;

public final class x11 {
    public static void c(ByteBuffer buffer) {
    }
}
