// Stand-in for kotlin.io.FilesKt.copyTo$default (mask: Kotlin's default-argument bits). Bit 1 clear
// means the caller passed overwrite itself; the decompiled call lost its value, and a caller only
// passes it to say true (false is the default).
package unnamed;

import java.io.File;

import kotlin.io.FilesKt;

public final class FilesHelper {
    private FilesHelper() {
    }

    public static File copyTo(File source, File target, int mask) {
        return FilesKt.copyTo(source, target, (mask & 2) == 0, 8192);
    }
}
