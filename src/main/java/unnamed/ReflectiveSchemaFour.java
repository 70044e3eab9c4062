/*
 * Provides a singleton whose class initializer registers with ArgumentReader a CodecDescriptor
 * binding built by BindingFactory, CodecAdapter(1) inside, nested at levels 2 and 3.
 */
package unnamed;

public final class ReflectiveSchemaFour implements Binder2
{
    public static final ReflectiveSchemaFour INSTANCE;
    
    static {
        INSTANCE = new ReflectiveSchemaFour();
        ArgumentReader.register(BindingFactory.createBinding(CodecDescriptor.class, BindingFactory.nestBinding(BindingFactory.createBinding(CodecDescriptor.class, BindingFactory.nestBinding(BindingFactory.createBinding(CodecDescriptor.class, new CodecAdapter(1)), 2)), 3)));
    }
    
    /**
     * check always throws: NullPointerException from throw null for a null value,
     * ClassCastException otherwise.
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
