// Stand-in for the video output library's table of JNI global refs (EventDispatchTask's default
// kind): the refs already deleted, and the static method that deletes one, found by reflection.
// There is no JNI here, so deleting a ref does nothing.
package unnamed;

import java.lang.reflect.Method;
import java.util.HashSet;

public final class GlobalRefTable {
    public static final HashSet refs = new HashSet();
    public static final Method deleteGlobalRefMethod;

    static {
        try {
            deleteGlobalRefMethod = GlobalRefTable.class.getDeclaredMethod("deleteGlobalRef", long.class);
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
    }

    private GlobalRefTable() {
    }

    static void deleteGlobalRef(long ref) {
    }
}
