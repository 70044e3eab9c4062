/*
 * Runs one write on a session connection's writer as a named task. Kind 0 resets a stream using
 * streamId and payload, and any other kind sends a ping with streamId and payload as its two
 * values. The task name comes from args, using the ping pattern when kind is 1 and the stream
 * pattern otherwise.
 */
package unnamed;

import java.io.IOException;

public final class ConnectionTask extends NamedTask {
    public final int kind;
    public final SessionConnection connection;
    public final int streamId;
    public final int payload;

    public ConnectionTask(SessionConnection connection, Object[] args, int streamId, int payload, int kind) {
        // The ping pattern takes a string and two values printed as eight-digit hex; the stream
        // pattern takes a string and a decimal.
        super(kind == 1 ?  "OkHttp %s ping %08x%08x": "OkHttp %s stream %d", args);
        this.kind = kind;
        this.connection = connection;
        this.streamId = streamId;
        this.payload = payload;
    }

    @Override
    public final void execute() {

        switch (kind) {
            default:
                try {
                    synchronized (connection.writer) {
                        connection.writer.ping(streamId, payload);
                    }
                } catch (IOException e) {
                    // write failures are ignored
                }
                return;

            case 0:
                try {
                    connection.writer.resetStream(streamId, payload);
                } catch (Exception e) {
                    // the writer may throw IOException without declaring it; only that is ignored
                    if (!(e instanceof IOException)) {
                        throw e;
                    }
                }
                return;
        }
    }
}
