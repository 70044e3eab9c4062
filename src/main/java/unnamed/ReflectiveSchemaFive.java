/*
 * Provides a singleton that, when its class is initialized, registers with ArgumentReader a
 * RecordMarker binding nested three deep: SerializerAdapter(1) inside, wrapped at levels 2 and 3.
 */
package unnamed;

public final class ReflectiveSchemaFive implements Binder2
{
    public static final ReflectiveSchemaFive INSTANCE;
    
    static {
        INSTANCE = new ReflectiveSchemaFive();
        ArgumentReader.register(ArgumentReader.bindRecord(RecordMarker.class, ArgumentReader.nestRecord(ArgumentReader.bindRecord(RecordMarker.class, ArgumentReader.nestRecord(ArgumentReader.bindRecord(RecordMarker.class, new SerializerAdapter(1)), 2)), 3)));
    }
    
    /**
     * check never returns normally: a null value reaches throw null, which raises
     * NullPointerException, and any other value gets a ClassCastException.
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
