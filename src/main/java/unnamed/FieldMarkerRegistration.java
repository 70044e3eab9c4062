/*
 * Registers a nested binding chain for FieldMarker with ArgumentReader when the class is
 * initialized, and exposes a singleton whose accept never completes normally.
 */
package unnamed;

public final class FieldMarkerRegistration implements Binder2 {
    public static final FieldMarkerRegistration INSTANCE = new FieldMarkerRegistration();

    static {
        Class<FieldMarker> first = FieldMarker.class;
        Class<FieldMarker> second = FieldMarker.class;
        // Built inside out: bindMarker wraps SerializerAdapter(1), the result is tagged 2, bound
        // again, tagged 3, then bound to FieldMarker.class; all three binds use the same class.
        ArgumentReader.register(
                ArgumentReader.bindMarker(FieldMarker.class,
                        ArgumentReader.tagMarker(
                                ArgumentReader.bindMarker(second,
                                        ArgumentReader.tagMarker(
                                                ArgumentReader.bindMarker(first, new SerializerAdapter(1)),
                                                2)),
                                3)));
    }

    @Override
    public final void accept(Object binding, Object package_) {
        if (binding == null) {
            ConverterHost host = (ConverterHost) package_;
            throw null;
        }
        throw new ClassCastException();
    }
}
