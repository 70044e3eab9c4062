// Stand-in for the base of media3's vsync samplers (renamed FrameCallbackBase): listens to the
// default display and its vsync while started, and keeps the last vsync time and the vsync period
// in ns (-9223372036854775807 while unknown).
package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Choreographer;

public abstract class FrameCallbackBase implements DisplayManager.DisplayListener {
    public final Choreographer choreographer;
    public final DisplayManager displayManager;
    public long frameTimeNanos = -9223372036854775807L;
    public long frameIntervalNanos = -9223372036854775807L;

    public FrameCallbackBase(Choreographer choreographer, DisplayManager displayManager) {
        this.choreographer = choreographer;
        this.displayManager = displayManager;
    }

    public abstract void startListening();

    public abstract void stopListening();

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }
}
