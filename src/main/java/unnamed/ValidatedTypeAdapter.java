/*
 * Its static initializer registers through CommonUtils.register a two-level chain: TypeFactory(1)
 * is wrapped by withValidatedType, tagged 2 by tagValidatedType, then wrapped again with
 * ValidatedType.class.
 */
package unnamed;

public final class ValidatedTypeAdapter implements Binder2 {
    public static final ValidatedTypeAdapter INSTANCE = new ValidatedTypeAdapter();

    @Override
    public final void bind(Object key, Object holder) {
        if (key == null) {
            Binding binding = (Binding) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<ValidatedType> type = ValidatedType.class;
        CommonUtils.register(CommonUtils.withValidatedType(ValidatedType.class, CommonUtils.tagValidatedType(CommonUtils.withValidatedType(type, new TypeFactory(1)), 2)));
    }
}
