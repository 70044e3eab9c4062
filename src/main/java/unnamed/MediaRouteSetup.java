/*
 * Initialising the class builds one RouteDiscoveryPreference from Locale2.DEFAULT, with active
 * scanning off, and keeps no reference to it.
 */
package unnamed;

import android.media.RouteDiscoveryPreference;

public final class MediaRouteSetup {
    static {
        TextFormatter formatter = Defaults.FORMATTER;
        Locale2 features = Locale2.DEFAULT;
        new RouteDiscoveryPreference.Builder(features, false).build();
    }
}
