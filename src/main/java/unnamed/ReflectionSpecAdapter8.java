/*
 * Exposes one shared Binder2 instance; loading the class builds the deepest spec of these
 * adapters, five TokenType levels.
 */
package unnamed;

public final class ReflectionSpecAdapter8 implements Binder2 {
    public static final ReflectionSpecAdapter8 INSTANCE = new ReflectionSpecAdapter8();

    static {
        // Built inside out: TokenBinder(1) is wrapped as a TokenType spec, then each of indices 2,
        // 3, 4 and 5 is applied in turn, with another TokenType wrapping after each one.
        BinderSpecs.build(
                BinderSpecs.token(TokenType.class, BinderSpecs.withTokenIndex(
                        BinderSpecs.token(TokenType.class, BinderSpecs.withTokenIndex(
                                BinderSpecs.token(TokenType.class, BinderSpecs.withTokenIndex(
                                        BinderSpecs.token(TokenType.class, BinderSpecs.withTokenIndex(
                                                BinderSpecs.token(TokenType.class, new TokenBinder(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void bind(Object bindable, Object binding) {
        // Always fails: a null value after the context cast, anything else as a type mismatch.
        if (bindable == null) {
            BindContext context = (BindContext) binding;
            throw null;
        }
        throw new ClassCastException();
    }
}
