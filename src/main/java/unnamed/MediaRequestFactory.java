/*
 * Builds a RequestSpec whose URI is the decimal text of the id, formatted with Locale.US, together
 * with an empty map and fixed values.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public abstract class MediaRequestFactory {

    public static RequestSpec buildSpec(int id) {
        String info = ConstUtils.INFO;
        Map emptyMap = Collections.emptyMap();
        return new RequestSpec(
                Uri.parse(String.format(Locale.US, "%d", id)),
                1, null, emptyMap, 0L, -1L, null, 0);
    }
}
