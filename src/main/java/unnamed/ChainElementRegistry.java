/*
 * Registers a three-level ChainElement adapter chain with TypeAdapterRegistry when the class
 * initializes.
 */
package unnamed;

public final class ChainElementRegistry implements PairConsumer {
    public static final ChainElementRegistry INSTANCE = new ChainElementRegistry();

    static {
        // Built inside out from Factory2(1), with the inner wraps raised to level 2 and then 3.
        TypeAdapterRegistry.register(TypeHelper.wrap(ChainElement.class, TypeAdapterRegistry.level(TypeHelper.wrap(ChainElement.class, TypeAdapterRegistry.level(TypeHelper.wrap(ChainElement.class, new Factory2(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object first, Object second) {
        // Every call throws: a NullPointerException for a null first, and a ClassCastException
        // otherwise.
        if (first == null) {
            ConsumerInput input = (ConsumerInput) second;
            throw null;
        }
        throw new ClassCastException();
    }
}
