/*
 * Tracks the latest vsync frame time and frame interval. startListening registers for display
 * changes and vsync callbacks, each vsync records timing and posts a delayed follow-up, and
 * stopListening undoes all of this and clears both values.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Choreographer;

public final class VsyncDisplayListener extends FrameCallbackBase implements Choreographer.VsyncCallback {
    public final Handler handler = ConstUtils.createHandler(null);

    public VsyncDisplayListener(Choreographer choreographer, DisplayManager displayManager) {
        super(choreographer, displayManager);
    }

    @Override
    public void startListening() {
        displayManager.registerDisplayListener(this, ConstUtils.createHandler(null));
        choreographer.postVsyncCallback(this);
    }

    @Override
    public void stopListening() {
        displayManager.unregisterDisplayListener(this);
        handler.removeCallbacksAndMessages(null);
        choreographer.removeVsyncCallback(this);
        // Both values go back to the same sentinel that onVsync uses when no interval can be
        // derived.
        frameTimeNanos = -9223372036854775807L;
        frameIntervalNanos = -9223372036854775807L;
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // Only display 0, the default display, re-requests a vsync callback; changes on other
        // displays are ignored.
        if (displayId == 0) {
            choreographer.postVsyncCallback(this);
        }
    }

    @Override
    public void onVsync(Choreographer.FrameData data) {
        Choreographer.FrameTimeline[] frameTimelines;
        frameTimeNanos = data.getFrameTimeNanos();
        // The interval is the gap between the first two expected presentation times, e.g.
        // 33,333,333 minus 16,666,666 gives 16,666,667 ns; fewer than two timelines or a zero gap
        // yields the sentinel.
        if ((frameTimelines = data.getFrameTimelines()).length >= 2) {
            long l = frameTimelines[1].getExpectedPresentationTimeNanos() - frameTimelines[0].getExpectedPresentationTimeNanos();
            if (l == 0L) {
                l = -9223372036854775807L;
            }
            frameIntervalNanos = l;
        } else {
            frameIntervalNanos = -9223372036854775807L;
        }
        handler.postDelayed(() -> choreographer.postVsyncCallback(this), 500L);
    }
}
