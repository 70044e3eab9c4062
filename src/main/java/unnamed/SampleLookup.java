package unnamed;

/** One sample of interleaved audio, by frame and channel (WavWriter reads its input through it). */
public interface SampleLookup {
    Object get(int frame, int channel);
}
