// Stand-in for media3's VideoFrameReleaseControl.FrameTimingEvaluator (renamed FrameRenderer): the
// renderer decides whether a frame is released at once.
package unnamed;

public interface FrameRenderer {
    boolean tryRenderFrame(long earlyUs, long positionUs, boolean isLastFrame, boolean treatDroppedAsLate);
}
