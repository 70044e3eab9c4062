/*
 * Runs connection work for a pushed stream, and the chosen constructor sets both the mode and the
 * task's format name. Modes 0 and 1 write a reset for the stream and then remove it from the
 * owner's pushedStreams. Mode 2 only removes it. Each removal synchronizes on the owner.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class PushEventTask extends NamedTask {

    public final int mode;
    public final MultiplexedConnection owner;
    public final int streamId;

    public PushEventTask(MultiplexedConnection owner, Object[] args, int streamId, ArrayList list) {
        super("OkHttp %s Push Request[%s]", args);
        mode = 0;
        this.owner = owner;
        this.streamId = streamId;
    }

    public PushEventTask(MultiplexedConnection owner, Object[] args, int streamId, ArrayList list, boolean inFinished) {
        super("OkHttp %s Push Headers[%s]", args);
        mode = 1;
        this.owner = owner;
        this.streamId = streamId;
    }

    public PushEventTask(MultiplexedConnection owner, Object[] args, int streamId, int errorCode) {
        super("OkHttp %s Push Reset[%s]", args);
        mode = 2;
        this.owner = owner;
        this.streamId = streamId;
    }

    @Override
    public final void execute() {
        switch (mode) {
            case 0:
                // getClass throws NullPointerException here if the owner has no push observer.
                owner.pushObserver.getClass();
                try {
                    // If this write throws IOException, the removal below is skipped too, so the
                    // stream stays in pushedStreams.
                    owner.writer.resetStream(streamId, 12);
                    synchronized (owner) {
                        owner.pushedStreams.remove(streamId);
                    }
                } catch (IOException e) {
                    // Do nothing.
                }
                return;
            case 1:
                owner.pushObserver.getClass();
                try {
                    owner.writer.resetStream(streamId, 12);
                    synchronized (owner) {
                        owner.pushedStreams.remove(streamId);
                    }
                } catch (IOException e) {
                    // Do nothing.
                }
                return;
            default:
                // Mode 2 writes no reset and only removes the stream id.
                owner.pushObserver.getClass();
                synchronized (owner) {
                    owner.pushedStreams.remove(streamId);
                }
                return;
        }
    }
}
