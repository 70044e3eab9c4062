/*
 * Its static initializer registers through CommonUtils.register a nested chain. IntFieldGetter(1)
 * is wrapped by withMessageField and tagged 2, wrapped again and tagged 3, then wrapped a last
 * time with MessageField.class, for three wraps and two tags in all.
 */
package unnamed;

public final class MessageFieldAdapter implements Binder2 {
    public static final MessageFieldAdapter INSTANCE = new MessageFieldAdapter();

    @Override
    public final void bind(Object key, Object holder) {
        if (key == null) {
            Binding binding = (Binding) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<MessageField> first = MessageField.class;
        Class<MessageField> second = MessageField.class;
        CommonUtils.register(CommonUtils.withMessageField(MessageField.class, CommonUtils.tagMessageField(CommonUtils.withMessageField(second, CommonUtils.tagMessageField(CommonUtils.withMessageField(first, new IntFieldGetter(1)), 2)), 3)));
    }
}
