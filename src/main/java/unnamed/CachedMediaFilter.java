package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Finds the Google Messages media cache's file for a part: files are named "<part id>.<extension>",
 * and only a non-empty one counts. The kinds are the call sites (0 copy, 1 check, 2 sent copy,
 * 3 fetch); all look for the same file. Kind 4 is another filter (see accept).
 */
public final class CachedMediaFilter implements FileFilter {
    public final long partId;
    public final int kind;

    public CachedMediaFilter(long partId, int kind) {
        this.partId = partId;
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file) {
        if (kind == 4) {
            // Kind 4 (ActionTask's share clean-up): partId holds a time; files last changed before it.
            return file.lastModified() < partId;
        }
        return file.getName().startsWith(partId + ".") && file.length() > 0;
    }
}
