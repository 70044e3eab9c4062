/*
 * Registers ValidatedType with the Registry when the class loads and shares one instance whose
 * accept throws NullPointerException for a null object and ClassCastException otherwise.
 */
package unnamed;

public final class ConsistencyCheck implements Binder2 {
    public static final ConsistencyCheck instance = new ConsistencyCheck();
    static {
        Registry.register(Registry.bind(ValidatedType.class,
            Registry.withTag(Registry.bind(ValidatedType.class, new TypeFactory(1)), 2)));
    }

    // Never completes normally.
    @Override
    public final void accept(Object obj, Object binding) {
        if (obj == null) {
            Binding target = (Binding) binding;
            throw null;
        }
        throw new ClassCastException();
    }
}
