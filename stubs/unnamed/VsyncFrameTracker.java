// Stand-in for media3's vsync sampler (renamed VsyncFrameTracker): its mode and whether it runs.
package unnamed;

public class VsyncFrameTracker {
    public int mode;
    public boolean enabled;
    public FrameCallbackBase frameCallback;

    public void reset() {
        frameCallback = null;
    }

    public void stop() {
        enabled = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
