// Stand-in for org.webrtc.EglRenderer. a, d and h are the shrinker-made bodies of tasks it posts to
// its render thread: releasing the EGL surface (then running the completion callback), releasing
// the renderer (then counting down the caller's latch), and rendering a pending frame. No EGL work
// runs here; the callbacks and latches are still honoured so callers do not wait forever.
package org.webrtc;

import java.util.concurrent.CountDownLatch;

public class EglRenderer {
    public boolean released;

    public static void a(EglRenderer renderer, Runnable completion) {
        completion.run();
    }

    public static void d(EglRenderer renderer, CountDownLatch latch) {
        renderer.released = true;
        latch.countDown();
    }

    public static void h(EglRenderer renderer) {
    }

    /** The posted body of removeFrameListener: the listener is dropped, then the latch counted. */
    public static void f(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        latch.countDown();
    }

    /** The posted body of a render-listener removal: the latch is counted. */
    public static void b(EglRenderer renderer, CountDownLatch latch, RenderListener listener) {
        latch.countDown();
    }

    public interface FrameListener {
    }

    public interface RenderListener {
    }
}
