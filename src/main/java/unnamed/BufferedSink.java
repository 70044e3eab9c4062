/*
 * Buffers outgoing bytes for one Http2Stream and sends them as data frames only while the stream's
 * write window has credit. write sends whenever 16384 or more bytes are buffered, flush drains
 * everything, and close drains with the end flag set or sends an empty final frame. The owner
 * stream's monitor guards closed, finished and the window counter; frames are written outside that
 * lock under the stream's write timeout.
 */
package unnamed;

import java.io.InterruptedIOException;

public final class BufferedSink implements Sink {

    public final Buffer buffer;
    public boolean closed;
    public boolean finished;
    public final Http2Stream owner;

    public BufferedSink(Http2Stream owner) {
        this.owner = owner;
        this.buffer = new Buffer();
    }

    @Override
    public final Timeout timeout() {
        return owner.writeTimeout;
    }

    @Override
    public final void close() {
        synchronized (owner) {
            if (closed) {
                return;
            }
        }
        Http2Stream stream = owner;
        if (!stream.sink.finished) {
            if (buffer.size > 0L) {
                while (buffer.size > 0L) {
                    emitSegment(true);
                }
            } else {
                Http2Connection connection = stream.connection;
                // With nothing buffered, an empty frame carrying the end flag still marks the end
                // of the stream.
                connection.writeData(stream.id, true, null, 0L);
            }
        }
        synchronized (owner) {
            closed = true;
        }
        owner.connection.flush();
        owner.cleanUp();
    }

    @Override
    public final void flush() {
        synchronized (owner) {
            owner.checkOutputOpen();
        }
        while (buffer.size > 0L) {
            emitSegment(false);
            owner.connection.flush();
        }
    }

    public final void emitSegment(boolean outFinished) {
        try {
            long min;
            Http2Stream stream;
            synchronized (owner) {
                owner.writeTimeout.enter();
                try {
                    // Wait until the peer grants write window or the stream is done.
                    while (true) {
                        Http2Stream stream2 = owner;
                        // Waiting releases the owner's monitor so other threads can grant window;
                        // the loop leaves on credit, finish, close or error, and checkOutputOpen
                        // then decides whether writing may go on.
                        if (stream2.bytesLeftInWindow > 0L || finished || closed || stream2.errorCode != 0) {
                            break;
                        }
                        try {
                            stream2.wait();
                        } catch (InterruptedException e) {
                            throw new InterruptedIOException();
                        }
                    }
                } finally {
                    owner.writeTimeout.exit();
                }
                owner.checkOutputOpen();
                // Window is reserved under the lock before writing; with 5000 bytes of window and
                // 20000 buffered, 5000 are sent and 15000 wait for the next pass.
                min = Math.min(owner.bytesLeftInWindow, buffer.size);
                stream = owner;
                stream.bytesLeftInWindow -= min;
            }
            stream.writeTimeout.enter();
            try {
                Http2Stream stream3 = owner;
                // Only the frame that carries the last buffered bytes gets the end flag.
                stream3.connection.writeData(stream3.id, outFinished && min == buffer.size, buffer, min);
            } finally {
                this.owner.writeTimeout.exit();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(Buffer source, long byteCount) {
        Buffer buffer = this.buffer;
        buffer.write(source, byteCount);
        // Each emitSegment call sends at most one window's worth, so this loop can block until
        // less than 16384 bytes remain.
        while (buffer.size >= 16384L) {
            emitSegment(false);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
