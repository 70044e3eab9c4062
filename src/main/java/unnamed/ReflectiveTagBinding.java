/*
 * A singleton BindingAction whose class loading registers a nested tag binding for TagMarker, and
 * whose apply throws on every input.
 */
package unnamed;

public final class ReflectiveTagBinding implements BindingAction {
    public static final ReflectiveTagBinding INSTANCE = new ReflectiveTagBinding();

    static {
        Class<TagMarker> tagMarkerClass = TagMarker.class;
        // Built inside out: the CodecAdapter(1) binding is nested at levels 2 and 3 through
        // BindingFactory, then registered with TypeBindings.
        TypeBindings.register(BindingFactory.bindTag(tagMarkerClass, BindingFactory.nestTag(BindingFactory.bindTag(tagMarkerClass, BindingFactory.nestTag(BindingFactory.bindTag(tagMarkerClass, new CodecAdapter(1)), 2)), 3)));
    }

    @Override
    public final void apply(Object target, Object host) {
        // A null target raises NullPointerException through throw null; a non-null target gets
        // ClassCastException.
        if (target == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
