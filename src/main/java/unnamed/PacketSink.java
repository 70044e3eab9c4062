/*
 * Callbacks for parsed stream output: format, each sample's bytes and timestamp, seeks and
 * duration.
 */
package unnamed;

public interface PacketSink {
    void outputFormat(TaskHost consumer, int flags);

    void outputSample(AmfInput input, long timestamp, int size, boolean partialFlag) throws MalformedDataException;

    void seek(long currentTimeMs, long currentWriteOffset);

    void setDuration(long durationMs);
}
