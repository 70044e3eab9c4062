/*
 * A singleton BindingAction whose class loading registers a nested enum binding for EnumMessage,
 * and whose apply throws on every input.
 */
package unnamed;

public final class ReflectiveEnumBinding implements BindingAction {
    public static final ReflectiveEnumBinding INSTANCE = new ReflectiveEnumBinding();

    static {
        Class<EnumMessage> messageClass = EnumMessage.class;
        // Built inside out: the IntFieldGetter(1) binding is nested at levels 2, 3 and 4, each
        // wrapped in another bindEnum, and the outermost is registered once.
        TypeBindings.register(TypeBindings.bindEnum(messageClass, TypeBindings.nestEnum(TypeBindings.bindEnum(messageClass, TypeBindings.nestEnum(TypeBindings.bindEnum(messageClass, TypeBindings.nestEnum(TypeBindings.bindEnum(messageClass, new IntFieldGetter(1)), 2)), 3)), 4)));
    }

    @Override
    public final void apply(Object target, Object host) {
        // throw null raises NullPointerException for a null target, unless the host cast fails
        // first; a non-null target gets ClassCastException.
        if (target == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
