// Stand-in for kotlin.io.FilesKt.readBytes(File).
package unnamed;

import java.io.File;

import kotlin.io.FilesKt;

public final class FileBytes {
    private FileBytes() {
    }

    public static byte[] read(File file) {
        return FilesKt.readBytes(file);
    }
}
