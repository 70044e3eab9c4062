/*
 * Loading the class registers a nested token binder with ArgumentReader once; accept throws for
 * every input, so INSTANCE does no binding itself.
 */
package unnamed;

public final class TokenQuadSink implements Binder2 {
    public static final TokenQuadSink INSTANCE = new TokenQuadSink();

    static {
        // The chain is built innermost first: SerializerAdapter(1) is bound to TokenMarker, and
        // each wrapToken level from 2 to 5 is bound again.
        ArgumentReader.register(ArgumentReader.bindToken(TokenMarker.class, ArgumentReader.wrapToken(ArgumentReader.bindToken(TokenMarker.class, ArgumentReader.wrapToken(ArgumentReader.bindToken(TokenMarker.class, ArgumentReader.wrapToken(ArgumentReader.bindToken(TokenMarker.class, ArgumentReader.wrapToken(ArgumentReader.bindToken(TokenMarker.class, new SerializerAdapter(1)), 2)), 3)), 4)), 5)));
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
