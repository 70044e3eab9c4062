/*
 * Registers a nested FieldDescriptor argument reader once at class load and exposes a singleton
 * Binder2 whose bind never completes normally.
 */
package unnamed;

public final class FieldDescriptorConverter implements Binder2 {
    public static final FieldDescriptorConverter INSTANCE = new FieldDescriptorConverter();

    static {
        // A CodecBinder is wrapped for FieldDescriptor, nested at level 2, and wrapped again
        // before registration.
        ArgumentReader.register(ArgumentReader.wrapType(FieldDescriptor.class, ArgumentReader.nestLevel(ArgumentReader.wrapType(FieldDescriptor.class, new CodecBinder(1)), 2)));
    }

    // Always fails: throws for a null source, rejects any other.
    @Override
    public final void bind(Object obj, Object obj2) {
        if (obj == null) {
            ((ConverterHost) obj2).getClass();
            // Throwing null raises a NullPointerException.
            throw null;
        }
        throw new ClassCastException();
    }
}
