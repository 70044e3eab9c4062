package unnamed;

public final class EjBinder implements Handler2{
    /**
     * Holds no state, so the one shared instance serves all callers.
     */
    public static final EjBinder INSTANCE = new EjBinder();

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
        // Registers EjType nested four deep: the innermost factory gets 1, and the enclosing nest
        // calls take 2, 3 and 4.
        TypeAdapterRegistry.register(TypeHelper.build(EjType.class, TypeHelper.nest(TypeHelper.build(EjType.class,
                TypeHelper.nest(TypeHelper.build(EjType.class,
                TypeHelper.nest(TypeHelper.build(EjType.class,
                new EjAdapterFactory(1)), 2)), 3)), 4)));
    }
}
