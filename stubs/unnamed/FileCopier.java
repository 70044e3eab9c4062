// Stand-in for kotlin.io.FilesKt: copyTo (mask: Kotlin's default-argument bits, as FileIo.copy reads them) and extension.
package unnamed;

import java.io.File;

import kotlin.io.FilesKt;

public final class FileCopier {
    private FileCopier() {
    }

    public static File copyOrConvert(File source, File target, int mask) {
        return FileIo.copy(source, target, mask);
    }

    public static String extensionFor(File file) {
        return FilesKt.getExtension(file);
    }
}
