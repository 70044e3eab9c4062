/*
 * Per-track sample sink: attempts to write one sample at a time, records typed track events and
 * advances to a given timestamp.
 */
package unnamed;

public interface TrackSampleHandler {
    public boolean tryWriteSample(SampleSource source, long timeUs) throws DecodeException, WriteFailure, CodedException, ConfigurationException, ProcessingException, InitializationException;

    public void writeTrackEvent(int type, long timeUs);

    public void advanceTo(long timeUs);
}
