/*
 * Loading the class registers a FieldTag binding with ArgumentReader: IntArgFactory(1) is bound,
 * then wrapped with argument 2 and with argument 3, each wrap bound again, so argument 3 is
 * outermost.
 */
package unnamed;

public final class FieldTagConsumer implements Binder2 {

    public static final FieldTagConsumer INSTANCE = new FieldTagConsumer();

    static {
        Class<FieldTag> type = FieldTag.class;
        Class<FieldTag> type1 = FieldTag.class;
        ArgumentReader.register(ArgumentReader.bind(FieldTag.class, ArgumentReader.withArgument(ArgumentReader.bind(type1, ArgumentReader.withArgument(ArgumentReader.bind(type, new IntArgFactory(1)), 2)), 3)));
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
