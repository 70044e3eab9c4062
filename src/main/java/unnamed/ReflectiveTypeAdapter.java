/*
 * A shared instance whose class loading passes a ValidatedType entry, built from
 * LazyValueStack(1), to ArgumentReader.register.
 */
package unnamed;

public final class ReflectiveTypeAdapter implements Binder2 {
    public static final ReflectiveTypeAdapter INSTANCE = new ReflectiveTypeAdapter();

    static {
        ArgumentReader.register(ArgumentReader.entry(ValidatedType.class, new LazyValueStack(1)));
    }

    @Override // unnamed.Binder2
    public final void adapt(Object obj, Object obj2) {
        // adapt never returns: null input throws NullPointerException, anything else
        // ClassCastException.
        if (obj == null) {
            ConverterHost converterHost = (ConverterHost) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
