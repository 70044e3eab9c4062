package unnamed;

public final class ReflectionSpecAdapter9 implements Binder2 {
    public static final ReflectionSpecAdapter9 INSTANCE = new ReflectionSpecAdapter9();

    static {
        // Runs once at class load; build's result is dropped.
        BinderSpecs.build(BinderSpecs.token(TokenType.class, new TokenBinder(1)));
    }

    @Override
    public final void bind(Object bindable, Object binding) {
        // Always fails: a null value after the context cast, anything else as a type mismatch.
        if (bindable == null) {
            // A binding of another type throws ClassCastException here first.
            BindContext context = (BindContext) binding;
            throw null;
        }
        throw new ClassCastException();
    }
}
