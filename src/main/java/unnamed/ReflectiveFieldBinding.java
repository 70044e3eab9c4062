/*
 * A singleton BindingAction whose class loading registers a nested field binding for FieldMarker,
 * and whose apply throws on every input.
 */
package unnamed;

public final class ReflectiveFieldBinding implements BindingAction {
    public static final ReflectiveFieldBinding INSTANCE = new ReflectiveFieldBinding();

    static {
        Class<FieldMarker> fieldMarkerClass = FieldMarker.class;
        // Built inside out: the SerializerAdapter(1) binding is nested at levels 2, 3, 4 and 5,
        // each wrapped in another bindField, giving five bindField layers registered once.
        TypeBindings.register(TypeBindings.bindField(fieldMarkerClass, TypeBindings.nestField(TypeBindings.bindField(fieldMarkerClass, TypeBindings.nestField(TypeBindings.bindField(fieldMarkerClass, TypeBindings.nestField(TypeBindings.bindField(fieldMarkerClass, TypeBindings.nestField(TypeBindings.bindField(fieldMarkerClass, new SerializerAdapter(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void apply(Object target, Object host) {
        // throw null raises NullPointerException for a null target, unless the host cast fails
        // first; a non-null target gets ClassCastException.
        if (target == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
