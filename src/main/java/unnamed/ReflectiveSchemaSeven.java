/*
 * Provides a singleton whose class initializer registers with ArgumentReader a two-level
 * CodecDescriptor binding from BindingFactory, CodecAdapter(1) inside, wrapped at level 2.
 */
package unnamed;

public final class ReflectiveSchemaSeven implements Binder2
{
    public static final ReflectiveSchemaSeven INSTANCE;
    
    static {
        INSTANCE = new ReflectiveSchemaSeven();
        ArgumentReader.register(BindingFactory.createBinding(CodecDescriptor.class, BindingFactory.nestBinding(BindingFactory.createBinding(CodecDescriptor.class, new CodecAdapter(1)), 2)));
    }
    
    /**
     * check always throws: NullPointerException for null, ClassCastException for anything else.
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
