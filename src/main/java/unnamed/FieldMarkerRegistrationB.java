/*
 * Registers a FieldMarker binding chain with ArgumentReader when this class is initialized; its
 * singleton's accept always throws.
 */
package unnamed;

public final class FieldMarkerRegistrationB implements Binder2 {
    public static final FieldMarkerRegistrationB INSTANCE = new FieldMarkerRegistrationB();

    static {
        Class<FieldMarker> first = FieldMarker.class;
        Class<FieldMarker> second = FieldMarker.class;
        // SerializerAdapter(1) is bound, tagged 2, bound, tagged 3 and bound to FieldMarker.class;
        // first, second and the outer class are all FieldMarker.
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
