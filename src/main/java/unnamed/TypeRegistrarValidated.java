/*
 * Singleton binder whose class loading builds a ValidatedType property chain once, and whose bind
 * always throws.
 */
package unnamed;

public final class TypeRegistrarValidated implements Binder2 {
    public static final TypeRegistrarValidated INSTANCE = new TypeRegistrarValidated();
    static {
        // Three ValidatedType property levels wrap a TypeFactory built with 1, with tags 2 and 3
        // applied from the innermost level outward.
        ArgumentReader.build(ArgumentReader.validatedProperty(ValidatedType.class,
            ArgumentReader.validatedTag(ArgumentReader.validatedProperty(ValidatedType.class,
            ArgumentReader.validatedTag(ArgumentReader.validatedProperty(ValidatedType.class,
                new TypeFactory(1)), 2)), 3)));
    }

    /**
     * A null target throws NullPointerException after converterHost is cast to BindContext; any
     * other target throws ClassCastException.
     */
    @Override
    public final void bind(Object target, Object converterHost) {
        if (target == null) {
            BindContext context = (BindContext) converterHost;
            throw null;
        }
        throw new ClassCastException();
    }
}
