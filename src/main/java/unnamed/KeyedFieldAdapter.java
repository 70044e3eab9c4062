/*
 * Its static initializer registers through CommonUtils.register a nested chain built inside out.
 * IntArgFactory(1) is wrapped by withKeyedField and tagged 2 by tagKeyedField, and that
 * wrap-then-tag step repeats with tags 3 through 7. That gives seven withKeyedField calls and six
 * tags, with KeyedField.class as the outermost wrap.
 */
package unnamed;

public final class KeyedFieldAdapter implements Binder2 {
    public static final KeyedFieldAdapter INSTANCE = new KeyedFieldAdapter();

    @Override
    public final void bind(Object key, Object holder) {
        if (key == null) {
            Binding binding = (Binding) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<KeyedField> first = KeyedField.class;
        Class<KeyedField> second = KeyedField.class;
        Class<KeyedField> third = KeyedField.class;
        Class<KeyedField> fourth = KeyedField.class;
        Class<KeyedField> fifth = KeyedField.class;
        Class<KeyedField> sixth = KeyedField.class;
        CommonUtils.register(CommonUtils.withKeyedField(KeyedField.class,
                CommonUtils.tagKeyedField(CommonUtils.withKeyedField(sixth,
                CommonUtils.tagKeyedField(CommonUtils.withKeyedField(fifth, CommonUtils.tagKeyedField(CommonUtils.withKeyedField(fourth, CommonUtils.tagKeyedField(CommonUtils.withKeyedField(third, CommonUtils.tagKeyedField(CommonUtils.withKeyedField(second, CommonUtils.tagKeyedField(CommonUtils.withKeyedField(first, new IntArgFactory(1)), 2)), 3)), 4)), 5)), 6)),
                7)));
    }
}
