/*
 * Provides a singleton whose class initializer registers with ArgumentReader a ValidatedType entry
 * binding nested five deep, TypeFactory(1) inside, wrapped at levels 2 through 5.
 */
package unnamed;

public final class ReflectiveSchemaSix implements Binder2
{
    public static final ReflectiveSchemaSix INSTANCE;
    
    static {
        INSTANCE = new ReflectiveSchemaSix();
        ArgumentReader.register(ArgumentReader.bindEntry(ValidatedType.class, ArgumentReader.nestEntry(ArgumentReader.bindEntry(ValidatedType.class, ArgumentReader.nestEntry(ArgumentReader.bindEntry(ValidatedType.class, ArgumentReader.nestEntry(ArgumentReader.bindEntry(ValidatedType.class, ArgumentReader.nestEntry(ArgumentReader.bindEntry(ValidatedType.class, new TypeFactory(1)), 2)), 3)), 4)), 5)));
    }
    
    /**
     * check never returns: for a null value, host must cast to ConverterHost before throw null
     * raises NullPointerException; any other value gets a ClassCastException.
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
