/*
 * Adapts either another TimeoutSource (kind 0) or an InputStream (any other kind) to ByteSource.
 * For kind 0, read and close run between watchdog.enter and exit, and an IOException becomes the
 * watchdog's timeout exception when the watchdog reports a timeout. For an InputStream, read
 * copies at most one buffer segment's room per call into the sink. Both paths rethrow every
 * throwable unchecked through sneakyThrow.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class TimeoutSource implements ByteSource {
    public final int kind;
    public final WatchdogTimeout timeout;
    /**
     * Cast to TimeoutSource for kind 0 and to InputStream otherwise, so a source of the wrong type
     * fails with ClassCastException.
     */
    public final Closeable source;

    public TimeoutSource(WatchdogTimeout timeout, Closeable source, int kind) {
        this.kind = kind;
        this.timeout = timeout;
        this.source = source;
    }

    @Override
    public final TimeoutPolicy timeout() {
        // Both branches return the same watchdog.
        switch (this.kind) {
            case 0:
                return this.timeout;
            default:
                return this.timeout;
        }
    }

    @Override
    public final void close() {
        try {
            switch (this.kind) {
                case 0: {
                    WatchdogTimeout watchdog = this.timeout;
                    watchdog.enter();
                    try {
                        try {
                            // Lets the IOException handler below compile.
                            if (false) {
                                throw (IOException) null;
                            }
                            ((TimeoutSource) this.source).close();
                        } catch (IOException e) {
                            // When timedOut is true, the IOException is replaced by the exception
                            // timeoutException builds from it; otherwise it is rethrown unchanged.
                            throw watchdog.timedOut() ? watchdog.timeoutException(e) : e;
                        }
                    } catch (Throwable th) {
                        // exit runs exactly once per enter: false when the call threw, and true
                        // after it returned.
                        watchdog.exit(false);
                        throw th;
                    }
                    watchdog.exit(true);
                    return;
                }
                default:
                    ((InputStream) this.source).close();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "AsyncTimeout.source(" + ((TimeoutSource) this.source) + ")";
            default:
                return "source(" + ((InputStream) this.source) + ")";
        }
    }

    @Override
    public final long read(SegmentBuffer sink, long byteCount) {
        try {
            switch (this.kind) {
                case 0: {
                    WatchdogTimeout watchdog = this.timeout;
                    watchdog.enter();
                    long read;
                    try {
                        try {
                            // Lets the IOException handler below compile.
                            if (false) {
                                throw (IOException) null;
                            }
                            read = ((TimeoutSource) this.source).read(sink, byteCount);
                        } catch (IOException e) {
                            throw watchdog.timedOut() ? watchdog.timeoutException(e) : e;
                        }
                    } catch (Throwable th) {
                        watchdog.exit(false);
                        throw th;
                    }
                    watchdog.exit(true);
                    return read;
                }
                default: {
                    long result = 0L;
                    // A byteCount of 0 returns 0 without checking the timeout or touching the
                    // sink. A negative one is reported through Log2.invalidArgument.
                    if (byteCount >= 0L) {
                        if (byteCount != 0L) {
                            // Checks the deadline before the InputStream read, which may block.
                            this.timeout.throwIfReached();
                            BufferSegment segment = sink.writableSegment(1);
                            // Limits the read to the room left in the 2048-byte segment: with
                            // limit 1500 and byteCount 8192, toRead is 548.
                            int toRead = (int) Math.min(byteCount, 2048 - segment.limit);
                            int count = ((InputStream) this.source).read((byte[]) segment.data, segment.limit, toRead);
                            // -1 marks end of stream and is returned with the sink unchanged.
                            // Otherwise the segment limit and the sink size both grow by count.
                            if (count == -1) {
                                result = -1L;
                            } else {
                                segment.limit += count;
                                long size = sink.size;
                                result = count;
                                sink.size = size + result;
                            }
                        }
                    } else {
                        Log2.invalidArgument(StringHelpers.withPrefix(byteCount, "byteCount < 0: "));
                    }
                    return result;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The return type only lets callers write throw sneakyThrow(...). The cast is unchecked,
        // so the method never returns normally.
        throw (T) thrown;
    }
}
