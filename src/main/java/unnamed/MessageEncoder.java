/*
 * Singleton Binder2 whose static initializer registers a four-level nested MessageField reader
 * with ArgumentReader, indexed 1 to 4 from the innermost outward; bind never returns normally.
 */
package unnamed;

public final class MessageEncoder implements Binder2 {
    public static final MessageEncoder INSTANCE = new MessageEncoder();

    static {
        Class<MessageField> fieldClass = MessageField.class;
        Class<MessageField> nestedFieldClass = MessageField.class;
        Class<MessageField> outerFieldClass = MessageField.class;
        ArgumentReader.register(ArgumentReader.forMessage(MessageField.class, ArgumentReader.withMessageIndex(ArgumentReader.forMessage(outerFieldClass, ArgumentReader.withMessageIndex(ArgumentReader.forMessage(nestedFieldClass, ArgumentReader.withMessageIndex(ArgumentReader.forMessage(fieldClass, new MessageTag(1)), 2)), 3)), 4)));
    }

    @Override
    public final void bind(Object value, Object host) {
        // A null value throws a NullPointerException after the host cast, and any non-null value
        // throws ClassCastException.
        if (value == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
