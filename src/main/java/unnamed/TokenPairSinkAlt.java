package unnamed;

public final class TokenPairSinkAlt implements Binder2 {
    public static final TokenPairSinkAlt INSTANCE = new TokenPairSinkAlt();

    static {
        // Runs once when the class loads: registers three nested token bindings around
        // SerializerAdapter(1), wrapped with 2 and then 3.
        ArgumentReader.register(ArgumentReader.bindToken(TokenMarker.class, ArgumentReader.wrapToken(ArgumentReader.bindToken(TokenMarker.class, ArgumentReader.wrapToken(ArgumentReader.bindToken(TokenMarker.class, new SerializerAdapter(1)), 2)), 3)));
    }

    @Override
    public void accept(Object left, Object right) {
        // No value is accepted: null fails with a NullPointerException, anything else with a ClassCastException.
        if (left == null) {
            FieldWriter writer = (FieldWriter) right;
            throw null;
        }
        throw new ClassCastException();
    }
}
