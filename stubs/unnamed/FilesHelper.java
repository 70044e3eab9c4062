// Stand-in for kotlin.io.FilesKt.copyTo$default (mask: Kotlin's default-argument bits, as FileIo.copy reads them).
package unnamed;

import java.io.File;

public final class FilesHelper {
    private FilesHelper() {
    }

    public static File copyTo(File source, File target, int mask) {
        return FileIo.copy(source, target, mask);
    }
}
