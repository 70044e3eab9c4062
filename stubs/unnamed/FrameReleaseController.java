// Stand-in for media3's VideoFrameReleaseControl (renamed FrameReleaseController): the release state
// a video sink keeps. releaseMode 3 means the first frame was shown.
package unnamed;

import android.view.Surface;

public class FrameReleaseController {
    public Clock2 clock;
    public final VsyncFrameTracker vsyncTracker = new VsyncFrameTracker();
    public long lastPresentationTimeUs = -9223372036854775807L;
    public long frameStartTimeUs = -9223372036854775807L;
    public int releaseMode;
    public long deadlineMs = -9223372036854775807L;
    public boolean started;
    public Surface surface;
    public float frameRate;
    public float playbackSpeed = 1f;

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void start() {
        started = true;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public void setPlaybackSpeed(float speed) {
        this.playbackSpeed = speed;
    }

    public boolean isWaitingForDeadline(boolean bufferRequested) {
        return bufferRequested && releaseMode == 3;
    }

    public void scheduleTimeout(boolean joining) {
        releaseMode = joining ? 1 : 0;
    }
}
