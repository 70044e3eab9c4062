// Stand-in for GMS LibraryVersion: a library's version from its "<name>.properties" resource, or
// "UNKNOWN" when there is none.
package unnamed;

import java.io.InputStream;
import java.util.Properties;

public final class LibraryVersions {
    public static final LibraryVersions INSTANCE = new LibraryVersions();

    public String getVersion(String libraryName) {
        try (InputStream in = LibraryVersions.class.getResourceAsStream("/" + libraryName + ".properties")) {
            if (in != null) {
                Properties properties = new Properties();
                properties.load(in);
                return properties.getProperty("version", "UNKNOWN");
            }
        } catch (Exception ignored) {
        }
        return "UNKNOWN";
    }
}
