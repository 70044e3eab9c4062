// Stand-in for media3's posted listener notices (renamed DispatchTask5). Kind 4: an audio track
// was released; the listeners of the set are told.
package unnamed;

public class DispatchTask5 implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchTask5(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 4) {
            ((ObserverSet) target).dispatch(kind, "audioTrackReleased");
        }
    }
}
