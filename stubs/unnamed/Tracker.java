// Stand-in for media3's ExoPlayerImpl as its playback-info updates reach it (renamed Tracker).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
    public int pendingOps;
    // As a metrics listener (SoundPlayerHandler's events): session token, frame counts, data type.
    public Token token;
    public int droppedFrames;
    public int skippedFrames;
    public int dataType;
    public long pendingPos;
    public boolean pendingFlag;
    public Position state = new Position();
    public int resetIndex = -1;
    public long resetPos;
    public final List periods = new ArrayList();
    public final Window window = new Window();
    public int currentWindowIndex;

    public int currentIndex() {
        return currentWindowIndex;
    }

    public void notifyState(Position position, int reason, boolean positionChanged, long pendingPosition, long positionUs, int windowIndex) {
        state = position;
    }
}
