// Stand-in for media3's frame-rate and vsync helper (renamed VsyncFrameTracker): the frame count,
// the last two samples and vsync adjustments VideoFrameReleaseHelper snaps release times with, its
// frame-rate estimator and vsync listener, and the mode the sink sets. The frame-rate hints it
// would give the surface are not given here.
package unnamed;

import android.content.Context;
import android.view.Surface;

public class VsyncFrameTracker {
    public final Context context;
    public final FrameIntervalEstimator estimator = new FrameIntervalEstimator();
    public FrameCallbackBase vsyncListener;
    public Surface surface;
    public boolean started;
    public float frameRate;
    public float playbackSpeed = 1f;
    public long frameIndex;
    public long sampleFrameIndex = -1;
    public long previousSampleFrameIndex = -1;
    public long sampleReleaseTimeNs;
    public long previousSampleReleaseTimeNs;
    public long samplePresentationTimeUs;
    public long previousSamplePresentationTimeUs;
    public long adjustmentNs;
    public long previousAdjustmentNs;
    public int mode;
    public boolean enabled;

    public VsyncFrameTracker(Context context) {
        this.context = context;
    }

    /** Starts counting frames afresh: no sample is kept. */
    public void resetSync() {
        frameIndex = 0;
        sampleFrameIndex = -1;
        previousSampleFrameIndex = -1;
    }

    public void reset() {
        resetSync();
    }

    public void stop() {
        enabled = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onEstimatorUpdated() {
    }

    public void configure(boolean surfaceChanged) {
    }

    public void releaseSurface() {
    }
}
