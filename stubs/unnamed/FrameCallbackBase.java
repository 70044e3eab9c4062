// Stand-in for a Choreographer frame callback media3 keeps (renamed FrameCallbackBase).
package unnamed;

public interface FrameCallbackBase {
    void cancel();
}
