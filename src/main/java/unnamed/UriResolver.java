/*
 * Resolves a Uri with a RequestContext into an object, possibly throwing IOException.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;

public interface UriResolver {
    Object resolve(Uri uri, RequestContext requestContext) throws IOException;
}
