package unnamed;

public final class PairElementRegistry implements PairConsumer {
    public static final PairElementRegistry INSTANCE = new PairElementRegistry();

    static {
        // Registers a PairElement adapter nested two deep: factory 1, then level 2.
        TypeAdapterRegistry.register(TypeHelper.wrapPair(PairElement.class, TypeAdapterRegistry.levelPair(TypeHelper.wrapPair(PairElement.class, new TypeAdapterFactory2(1)), 2)));
    }

    @Override
    public final void accept(Object first, Object second) {
        if (first == null) {
            ConsumerInput input = (ConsumerInput) second;
            throw null;
        }
        throw new ClassCastException();
    }
}
