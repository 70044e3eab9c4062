package unnamed;

/**
 * Holds no state, so the one shared instance serves all callers.
 */
public final class KjBinder implements Handler2{
    public static final KjBinder INSTANCE = new KjBinder();

    // Never completes normally: a non-null value is rejected, a null one fails after the target cast.
    @Override
    public final void accept(Object value, Object target) {
        if (value == null) {
            HandlerTarget handlerTarget = (HandlerTarget) target;
            // A null throw raises a NullPointerException.
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Registers KjType nested four deep: the innermost factory gets 1, and the enclosing nest
        // calls take 2, 3 and 4.
        TypeAdapterRegistry.register(TypeHelper.create(KjType.class, TypeAdapterRegistry.nest(TypeHelper.create(KjType.class,
                TypeAdapterRegistry.nest(TypeHelper.create(KjType.class,
                TypeAdapterRegistry.nest(TypeHelper.create(KjType.class,
                new KjAdapterFactory(1)), 2)), 3)), 4)));
    }
}
