// Stand-in for media3's DataSourceInputStream (renamed SourceStream).
package unnamed;

import java.io.InputStream;

public abstract class SourceStream extends InputStream {
}
