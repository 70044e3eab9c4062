/*
 * Loading the class registers a FieldTag binding with ArgumentReader built in layers:
 * IntArgFactory(1) is bound, then wrapped with arguments 2, 3 and 4 in that order, each wrap bound
 * again, so argument 4 is outermost.
 */
package unnamed;

public final class FieldTagChainConsumer implements Binder2 {

    public static final FieldTagChainConsumer INSTANCE = new FieldTagChainConsumer();

    static {
        Class<FieldTag> type = FieldTag.class;
        Class<FieldTag> type1 = FieldTag.class;
        Class<FieldTag> type2 = FieldTag.class;
        ArgumentReader.register(ArgumentReader.bind(FieldTag.class, ArgumentReader.withArgument(ArgumentReader.bind(type2, ArgumentReader.withArgument(ArgumentReader.bind(type1, ArgumentReader.withArgument(ArgumentReader.bind(type, new IntArgFactory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void bind(Object key, Object target) {
        if (key == null) {
            ConverterHost host = (ConverterHost) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
