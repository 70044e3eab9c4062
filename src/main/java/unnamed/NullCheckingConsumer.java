/*
 * When the class loads, registers a reader chain for EntryDescriptor that wraps a CodecBinder(1)
 * in three nested message and field calls. accept never returns normally: with a null first
 * argument it casts the second to ConverterHost and throws NullPointerException, otherwise it
 * throws ClassCastException.
 */
package unnamed;

public final class NullCheckingConsumer implements Binder2 {
    public static final NullCheckingConsumer INSTANCE = new NullCheckingConsumer();

    static {
        ArgumentReader.register(ArgumentReader.message(EntryDescriptor.class,
                ArgumentReader.field(ArgumentReader.message(EntryDescriptor.class,
                ArgumentReader.field(ArgumentReader.message(EntryDescriptor.class, new CodecBinder(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object t, Object t1) {
        if (t == null) {
            ConverterHost host = (ConverterHost) t1;
            throw null;
        }
        throw new ClassCastException();
    }
}
