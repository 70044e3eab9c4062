/*
 * Holds a single instance whose static initializer builds an ArgumentReader chain over
 * EncodedMessage, with an IntFieldGetter(1) wrapped at indexes 2 and then 3. The built result is
 * discarded. bind never returns normally: a null target throws NullPointerException, and any other
 * target throws ClassCastException.
 */
package unnamed;

public final class TypeRegistrar3 implements Binder2 {
    public static final TypeRegistrar3 instance;

    static {
        TypeRegistrar3 typeRegistrar3;
        typeRegistrar3 = new TypeRegistrar3();
        instance = typeRegistrar3;
        Class<EncodedMessage> type = EncodedMessage.class;
        Class<EncodedMessage> sameType = EncodedMessage.class;
        ArgumentReader.build(ArgumentReader.forType(EncodedMessage.class, ArgumentReader.withIndex(ArgumentReader.forType(sameType, ArgumentReader.withIndex(ArgumentReader.forType(type, new IntFieldGetter(1)), 2)), 3)));
    }

    @Override
    public final void bind(Object target, Object registry) {
        // The registry cast runs first, so a registry that is not a ConverterHost throws
        // ClassCastException. Otherwise throwing null raises NullPointerException.
        if (target == null) {
            ConverterHost converterHost = (ConverterHost)registry;
            throw null;
        }
        throw new ClassCastException();
    }
}
