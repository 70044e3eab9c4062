package unnamed;

public final class XnBinder implements Handler2{
    /**
     * Holds no state, so the one shared instance serves all callers.
     */
    public static final XnBinder INSTANCE = new XnBinder();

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
        // Registers XnType wrapped four deep: the innermost factory gets 1, and the enclosing wrap
        // calls take 2, 3 and 4.
        TypeAdapterRegistry.register(TypeHelper.make(XnType.class, TypeAdapterRegistry.wrap(TypeHelper.make(XnType.class,
                TypeAdapterRegistry.wrap(TypeHelper.make(XnType.class,
                TypeAdapterRegistry.wrap(TypeHelper.make(XnType.class,
                new XnAdapterFactory(1)), 2)), 3)), 4)));
    }
}
