/*
 * Provides a singleton whose class initializer registers with ArgumentReader a two-level
 * SchemaDescriptor binding, CodecBinder(1) inside, wrapped at level 2.
 */
package unnamed;

public final class ReflectiveSchemaOne implements Binder2
{
    public static final ReflectiveSchemaOne INSTANCE;
    
    static {
        INSTANCE = new ReflectiveSchemaOne();
        ArgumentReader.register(ArgumentReader.bindSchema(SchemaDescriptor.class, ArgumentReader.nestSchema(ArgumentReader.bindSchema(SchemaDescriptor.class, new CodecBinder(1)), 2)));
    }
    
    /**
     * check always throws: NullPointerException for a null value, ClassCastException for any
     * other.
     */
    @Override
    public final void check(final Object value, final Object host) {
        if (value == null) {
            final ConverterHost converterHost = (ConverterHost)host;
            throw null;
        }
        throw new ClassCastException();
    }
}
