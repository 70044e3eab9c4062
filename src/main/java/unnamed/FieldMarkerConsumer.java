/*
 * Loading the class registers one mapped FieldMarker binding with ArgumentReader: a
 * SerializerAdapter(1) is bound, placed in argument slot 2, and that slot is bound again as the
 * outer layer.
 */
package unnamed;

public final class FieldMarkerConsumer implements Binder2 {

    public static final FieldMarkerConsumer INSTANCE = new FieldMarkerConsumer();

    static {
        Class<FieldMarker> type = FieldMarker.class;
        ArgumentReader.register(ArgumentReader.bindMapped(FieldMarker.class, ArgumentReader.withArgumentSlot(ArgumentReader.bindMapped(type, new SerializerAdapter(1)), 2)));
    }

    @Override
    public final void bind(Object key, Object target) {
        if (key == null) {
            ConverterHost host = (ConverterHost) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
