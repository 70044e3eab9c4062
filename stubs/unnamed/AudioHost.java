// Stand-in for the media3 component that generates an audio session id (renamed AudioHost).
package unnamed;

import android.content.Context;

public class AudioHost {
    public Context context;
    public SessionState sessionState = new SessionState();
}
