package unnamed;

public final class ReflectionSpecAdapter7 implements Binder2 {
    public static final ReflectionSpecAdapter7 INSTANCE = new ReflectionSpecAdapter7();

    static {
        // Runs once at class load; build's result is dropped. Indexes 2 and 3 apply outward.
        BinderSpecs.build(
                BinderSpecs.token(TokenType.class, BinderSpecs.withTokenIndex(
                        BinderSpecs.token(TokenType.class, BinderSpecs.withTokenIndex(
                                BinderSpecs.token(TokenType.class, new TokenBinder(1)), 2)), 3)));
    }

    @Override
    public final void bind(Object bindable, Object binding) {
        // Always fails: a null value after the context cast, anything else as a type mismatch.
        if (bindable == null) {
            // A binding of another type throws ClassCastException first.
            BindContext context = (BindContext) binding;
            throw null;
        }
        throw new ClassCastException();
    }
}
