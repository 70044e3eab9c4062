// Stand-in for media3's PlayerMessage (renamed PlaybackMessage): its target, type and payload, and
// whether it has been processed.
package unnamed;

public class PlaybackMessage {
    public Target target;
    public int messageType;
    public Object payload;
    public boolean processed;

    public interface Target {
        void handleMessage(int messageType, Object payload) throws PlaybackFailure;
    }

    public synchronized void markProcessed(boolean processed) {
        this.processed = this.processed || processed;
        notifyAll();
    }
}
