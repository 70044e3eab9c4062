// Stand-in for the holder of the library's default FileAttributeProvider (renamed FileAttributes).
package unnamed;

public final class FileAttributes {
    public static FileAttributeProvider defaultProvider;

    private FileAttributes() {
    }
}
