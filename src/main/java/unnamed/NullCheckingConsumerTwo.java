/*
 * When the class loads, registers a reader chain for EntryMessage that wraps an IntFieldGetter(1)
 * in three nested repeated and repeatedField calls. accept never returns normally: with a null
 * first argument it casts the second to ConverterHost and throws NullPointerException, otherwise
 * it throws ClassCastException.
 */
package unnamed;

public final class NullCheckingConsumerTwo implements Binder2 {
    public static final NullCheckingConsumerTwo INSTANCE = new NullCheckingConsumerTwo();

    static {
        ArgumentReader.register(ArgumentReader.repeated(EntryMessage.class,
                ArgumentReader.repeatedField(ArgumentReader.repeated(EntryMessage.class,
                ArgumentReader.repeatedField(ArgumentReader.repeated(EntryMessage.class, new IntFieldGetter(1)), 2)), 3)));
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
