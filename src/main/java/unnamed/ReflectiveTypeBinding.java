/*
 * A singleton BindingAction whose class loading registers a nested type binding for
 * TypeDescriptor, and whose apply throws on every input.
 */
package unnamed;

public final class ReflectiveTypeBinding implements BindingAction {
    public static final ReflectiveTypeBinding INSTANCE = new ReflectiveTypeBinding();

    static {
        Class<TypeDescriptor> reflectionClass = TypeDescriptor.class;
        // Built inside out: the CodecBinder(1) binding is nested at levels 2 and 3, giving three
        // bindType layers registered once.
        TypeBindings.register(TypeBindings.bindType(reflectionClass, TypeBindings.nestType(TypeBindings.bindType(reflectionClass, TypeBindings.nestType(TypeBindings.bindType(reflectionClass, new CodecBinder(1)), 2)), 3)));
    }

    @Override
    public final void apply(Object target, Object host) {
        // A null target raises NullPointerException through throw null; a non-null target gets
        // ClassCastException.
        if (target == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
