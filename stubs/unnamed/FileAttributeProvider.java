// Stand-in for a library interface that gives the file attribute for new private files (renamed
// FileAttributeProvider).
package unnamed;

import java.nio.file.attribute.FileAttribute;

public interface FileAttributeProvider {
    FileAttribute newFileAttribute();
}
