/*
 * Registers a seven-level DeepElement adapter chain with TypeAdapterRegistry when the class
 * initializes.
 */
package unnamed;

public final class DeepElementRegistry implements PairConsumer {
    public static final DeepElementRegistry INSTANCE = new DeepElementRegistry();

    static {
        // Built inside out from DeepTypeAdapterFactory(1) through wrapDeep, with each inner wrap
        // raised by levelDeep to levels 2 through 7 in turn, so the outermost wrap holds level 7.
        TypeAdapterRegistry.register(TypeHelper.wrapDeep(DeepElement.class, TypeHelper.levelDeep(TypeHelper.wrapDeep(DeepElement.class, TypeHelper.levelDeep(TypeHelper.wrapDeep(DeepElement.class, TypeHelper.levelDeep(TypeHelper.wrapDeep(DeepElement.class, TypeHelper.levelDeep(TypeHelper.wrapDeep(DeepElement.class, TypeHelper.levelDeep(TypeHelper.wrapDeep(DeepElement.class, TypeHelper.levelDeep(TypeHelper.wrapDeep(DeepElement.class, new DeepTypeAdapterFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)));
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
