package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * The chat background pictures saved under one key: files named "<key>-<millis>.jpg".
 */
public final class BackgroundFileFilter implements FileFilter {
    public final String key;

    public BackgroundFileFilter(String key) {
        this.key = key;
    }

    @Override
    public final boolean accept(File file) {
        return file.isFile() && file.getName().startsWith(key + "-");
    }
}
