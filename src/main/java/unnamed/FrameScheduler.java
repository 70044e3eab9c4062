/*
 * Runs the runnable once, on the next frame of the calling thread's Choreographer, which requires
 * that thread to have a Looper.
 */
package unnamed;

import android.view.Choreographer;

public abstract class FrameScheduler {
    public static void postFrame(Runnable runnable) {
        Choreographer.getInstance().postFrameCallback(new FrameCallbackAdapter(0, runnable));
    }
}
