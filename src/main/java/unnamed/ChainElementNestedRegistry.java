/*
 * Registers a four-level ChainElement adapter chain with TypeAdapterRegistry when the class
 * initializes, which first use of INSTANCE triggers.
 */
package unnamed;

public final class ChainElementNestedRegistry implements PairConsumer {
    public static final ChainElementNestedRegistry INSTANCE = new ChainElementNestedRegistry();

    static {
        // Built inside out: Factory2(1) is wrapped first, and each outer wrap takes the inner one
        // raised to level 2, 3 and then 4.
        TypeAdapterRegistry.register(TypeHelper.wrap(ChainElement.class, TypeAdapterRegistry.level(TypeHelper.wrap(ChainElement.class, TypeAdapterRegistry.level(TypeHelper.wrap(ChainElement.class, TypeAdapterRegistry.level(TypeHelper.wrap(ChainElement.class, new Factory2(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object first, Object second) {
        // Every call throws: a null first gives a NullPointerException after second is cast, and
        // any other first gives a ClassCastException.
        if (first == null) {
            ConsumerInput input = (ConsumerInput) second;
            throw null;
        }
        throw new ClassCastException();
    }
}
