/*
 * Tracks the latest vsync frame time and the frame interval of display 0. startListening registers
 * for display changes, posts a frame callback and computes the interval. Each doFrame records the
 * frame time and reposts itself, so sampling goes on until stopListening. stopListening removes
 * both listeners and resets both fields to the unset value. onDisplayChanged recomputes the
 * interval when display 0 changes.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Choreographer;
import android.view.Display;

public final class FrameReleaseTimer extends FrameCallbackBase implements Choreographer.FrameCallback {

  @Override
  public final void startListening() {
    this.displayManager.registerDisplayListener(this, ConstUtils.createHandler(null));
    Choreographer choreographer = this.choreographer;
    choreographer.postFrameCallback(this);
    // The unset value stays in place when the display cannot be read, so frameIntervalNanos is
    // never left holding a stale rate.
    long nsecsPerFrame = -9223372036854775807L;
    Display defaultDisplay = this.displayManager.getDisplay(0);
    if (defaultDisplay != null) {
      double refreshRate = defaultDisplay.getRefreshRate();
      // The interval is one second divided by the refresh rate; for example, 60 Hz gives 1e9 / 60
      // = 16,666,666 ns.
      nsecsPerFrame = (long) (1E9d / refreshRate);
    } else {
      LogUtils.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate");
    }
    this.frameIntervalNanos = nsecsPerFrame;
  }

  @Override
  public final void stopListening() {
    this.displayManager.unregisterDisplayListener(this);
    Choreographer choreographer = this.choreographer;
    choreographer.removeFrameCallback(this);
    // Both values go back to the unset value, so readers cannot use timing from a session that has
    // stopped.
    this.frameTimeNanos = -9223372036854775807L;
    this.frameIntervalNanos = -9223372036854775807L;
  }

  @Override
  public final void doFrame(long frameTimeNanos) {
    this.frameTimeNanos = frameTimeNanos;
    // Reposting with a 500 ms delay samples the frame time about twice a second instead of on
    // every frame.
    this.choreographer.postFrameCallbackDelayed(this, 500);
  }

  @Override
  public final void onDisplayChanged(int displayId) {
    long nsecsPerFrame = -9223372036854775807L;
    // Only the default display is tracked.
    if (displayId == 0) {
      Choreographer choreographer = this.choreographer;
      // A display change also posts a frame callback at once, so the frame time is refreshed
      // together with the new interval.
      choreographer.postFrameCallback(this);
      Display defaultDisplay = this.displayManager.getDisplay(0);
      if (defaultDisplay != null) {
        double refreshRate = defaultDisplay.getRefreshRate();
        nsecsPerFrame = (long) (1E9d / refreshRate);
      } else {
        LogUtils.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate");
      }
      this.frameIntervalNanos = nsecsPerFrame;
    }
  }

  public FrameReleaseTimer(Choreographer choreographer, DisplayManager displayManager) {
    super(choreographer, displayManager);
  }
}
