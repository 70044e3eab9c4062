// Stand-in for kotlin.io.CloseableKt.closeFinally: closes, adding a close failure to the cause.
// sectionName: the name of WireGuard's BadConfigException.Section, unboxed to ordinal + 1.
package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class IntSets {
    private IntSets() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static String sectionName(int section) {
        return section == 1 ? "CONFIG" : section == 2 ? "INTERFACE" : section == 3 ? "PEER" : "null";
    }
}
