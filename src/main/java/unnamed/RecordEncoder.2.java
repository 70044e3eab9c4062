package unnamed;

/**
 * Encoder whose encode never succeeds: null throws NullPointerException, anything else throws
 * ClassCastException.
 */
public final class RecordEncoder implements Binder2 {
    public static final RecordEncoder INSTANCE = new RecordEncoder();

    static {
        ArgumentReader.build(ArgumentReader.describeField(RecordMarker.class, ArgumentReader.tagField(ArgumentReader.describeField(RecordMarker.class, ArgumentReader.tagField(ArgumentReader.describeField(RecordMarker.class, new SerializerAdapter(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            ConverterHost converterHost = (ConverterHost) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
