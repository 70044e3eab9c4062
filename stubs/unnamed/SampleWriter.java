// Stand-in for media3's CeaUtil (renamed SampleWriter): hands the caption bytes of a SEI message
// to the track outputs. No output here takes samples, so the bytes are only consumed.
package unnamed;

public final class SampleWriter {
    private SampleWriter() {
    }

    public static void consume(long presentationTimeUs, AmfInput input, Object[] outputs) {
        input.setPosition(input.limit);
    }

    public static void consumeAll(long presentationTimeUs, AmfInput input, Object[] outputs) {
        input.setPosition(input.limit);
    }
}
