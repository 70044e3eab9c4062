/*
 * Accepts a file when StringUtils.endsWith matches its name against ".pdu", with false passed as
 * the third argument.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class PduFileFilter implements FileFilter {
    
    @Override
    public final boolean accept(File file) {
        String name = file.getName();
        name.getClass();
        return StringUtils.endsWith(name, ".pdu", false);
    }
}
