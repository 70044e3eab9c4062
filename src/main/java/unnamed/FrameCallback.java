/*
 * Single-method interface: onFrame receives a FrameInfo and a FrameListener.
 */
package unnamed;

public interface FrameCallback {

    void onFrame(final FrameInfo frameMetrics, final FrameListener callback);
}
