/*
 * When the class loads, its static block registers with ArgumentReader a CodecTag binding built by
 * nesting: CodecAdapter(1) is bound, wrapped with argument 2, bound again, wrapped with argument 3
 * and bound once more.
 */
package unnamed;

public final class CodecTagConsumer implements Binder2 {

    public static final CodecTagConsumer INSTANCE = new CodecTagConsumer();

    static {
        Class<CodecTag> type = CodecTag.class;
        Class<CodecTag> type1 = CodecTag.class;
        ArgumentReader.register(BindingFactory.bind(CodecTag.class, BindingFactory.withArgument(BindingFactory.bind(type1, BindingFactory.withArgument(BindingFactory.bind(type, new CodecAdapter(1)), 2)), 3)));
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
