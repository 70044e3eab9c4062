/*
 * Registers a four-layer FieldMarker argument reader at class load and exposes a singleton Binder2
 * whose bind never completes normally.
 */
package unnamed;

public final class FieldMarkerConverter implements Binder2 {
    public static final FieldMarkerConverter INSTANCE = new FieldMarkerConverter();

    static {
        // Built from the inside out: a SerializerAdapter is wrapped for FieldMarker, then nested
        // at levels 2, 3 and 4 with a wrap at each level.
        ArgumentReader.register(ArgumentReader.wrap(FieldMarker.class, ArgumentReader.nest(ArgumentReader.wrap(FieldMarker.class, ArgumentReader.nest(ArgumentReader.wrap(FieldMarker.class, ArgumentReader.nest(ArgumentReader.wrap(FieldMarker.class, new SerializerAdapter(1)), 2)), 3)), 4)));
    }

    // Always fails: throws for a null source, rejects any other.
    @Override
    public final void bind(Object obj, Object obj2) {
        if (obj == null) {
            ((ConverterHost) obj2).getClass();
            throw null;
        }
        throw new ClassCastException();
    }
}
