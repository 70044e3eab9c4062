// Stand-in for media3's DefaultHlsPlaylistTracker (renamed PlaylistTracker): a loader per playlist URI.
package unnamed;

import java.util.HashMap;

public class PlaylistTracker {
    public final Playlists playlists = new Playlists();

    public static class Playlists {
        public final HashMap loaders = new HashMap();
    }
}
