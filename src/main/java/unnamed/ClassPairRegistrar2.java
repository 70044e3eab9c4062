/*
 * Shared singleton whose class initializer registers two nested FieldQualifier bindings, the inner
 * one around a CodecAdapter made with 1 and keyed 2. Its write ends in an exception for every
 * input.
 */
package unnamed;

public final class ClassPairRegistrar2 implements Binder2 {
    public static final ClassPairRegistrar2 INSTANCE = new ClassPairRegistrar2();

    static {
        ArgumentReader.register(ArgumentLinker.bindType(FieldQualifier.class,
                ArgumentLinker.withKey(ArgumentLinker.bindType(FieldQualifier.class, new CodecAdapter(1)), 2)));
    }

    @Override
    public final void write(Object value, Object context) {
        if (value == null) {
            ConverterHost host = (ConverterHost) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
