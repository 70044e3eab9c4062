// Stand-in for kotlin.io.FilesKt: reading, writing and copying files (UTF-8 text).
package unnamed;

import java.io.File;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class FileIo {
    private FileIo() {
    }

    public static byte[] readBytes(File file) {
        return FilesKt.readBytes(file);
    }

    public static void writeBytes(File file, byte[] bytes) {
        FilesKt.writeBytes(file, bytes);
    }

    public static List readLines(File file) {
        return FilesKt.readLines(file, Charsets.UTF_8);
    }

    public static void writeText(File file, String text) {
        FilesKt.writeText(file, text, Charsets.UTF_8);
    }

    public static void appendText(File file, String text) {
        FilesKt.appendText(file, text, Charsets.UTF_8);
    }

    public static String extension(File file) {
        return FilesKt.getExtension(file);
    }

    public static String extensionOf(File file) {
        return FilesKt.getExtension(file);
    }

    /**
     * copyTo$default: bit 1 of mask defaults overwrite to false (given, it was true; R8 dropped
     * the constant), bit 2 the buffer size.
     */
    public static File copy(File source, File target, int mask) {
        return FilesKt.copyTo(source, target, (mask & 2) == 0, 8192);
    }

    public static File copyFile(File source, File target, int mask) {
        return copy(source, target, mask);
    }

    public static File copyTo(File source, File target, int mask) {
        return copy(source, target, mask);
    }
}
