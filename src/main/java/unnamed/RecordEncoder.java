/*
 * Singleton Binder2 whose static initializer registers a three-level nested RecordField reader
 * with ArgumentReader. It also builds a three-level RecordMarker field description, starting from
 * SerializerAdapter(1) with tags 2 and 3 added outward; bind and encode both throw on every call.
 */
package unnamed;

public final class RecordEncoder implements Binder2 {
    public static final RecordEncoder INSTANCE = new RecordEncoder();

    static {
        Class<RecordField> fieldClass = RecordField.class;
        Class<RecordField> nestedFieldClass = RecordField.class;
        ArgumentReader.register(ArgumentReader.forRecord(RecordField.class, ArgumentReader.withRecordIndex(ArgumentReader.forRecord(nestedFieldClass, ArgumentReader.withRecordIndex(ArgumentReader.forRecord(fieldClass, new RecordTag(1)), 2)), 3)));
        ArgumentReader.build(ArgumentReader.describeField(RecordMarker.class, ArgumentReader.tagField(ArgumentReader.describeField(RecordMarker.class, ArgumentReader.tagField(ArgumentReader.describeField(RecordMarker.class, new SerializerAdapter(1)), 2)), 3)));
    }

    @Override
    public final void bind(Object value, Object host) {
        // A null value throws a NullPointerException after the host cast, and any non-null value
        // throws ClassCastException.
        if (value == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Same outcome as bind: NullPointerException for a null obj and ClassCastException
        // otherwise.
        if (obj == null) {
            ConverterHost converterHost = (ConverterHost) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
