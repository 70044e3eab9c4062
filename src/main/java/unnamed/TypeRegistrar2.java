/*
 * Shared singleton whose class initializer registers four nested KeyMessage bindings. Three of
 * them are keyed 4, 3 and 2 from the outside in, around an IntFieldGetter made with 1.
 */
package unnamed;

public final class TypeRegistrar2 implements Binder2{
    public static final TypeRegistrar2 INSTANCE = new TypeRegistrar2();

    static{
        ArgumentReader.register(ArgumentReader.bindType(KeyMessage.class,
                ArgumentReader.withKey(ArgumentReader.bindType(KeyMessage.class,
                ArgumentReader.withKey(ArgumentReader.bindType(KeyMessage.class,
                ArgumentReader.withKey(ArgumentReader.bindType(KeyMessage.class,
                new IntFieldGetter(1)), 2)), 3)), 4)));
    }

    /**
     * Ends in an exception for every input: ClassCastException for a non-null value,
     * NullPointerException for null.
     */
    @Override
    public final void write(Object value, Object context) {
        if (value == null) {
            ConverterHost host = (ConverterHost) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
