// Stand-in for media3's ParsingLoadable.Parser (renamed InputParser).
package unnamed;

import android.net.Uri;

import java.io.IOException;

public interface InputParser {
    Object parse(Uri uri, SourceStream stream) throws IOException;
}
