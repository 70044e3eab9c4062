/*
 * Shared singleton whose class initializer registers one nested binding with ArgumentReader when
 * the class is first initialized, for example on first access to INSTANCE. The binding is twelve
 * FieldQualifier layers deep, with the inner layers wrapped by keys.
 */
package unnamed;

public final class ClassPairRegistrar implements Binder2 {
    public static final ClassPairRegistrar INSTANCE = new ClassPairRegistrar();

    static {
        // Built inside out: the CodecAdapter made with 1 is bound first, and each outer layer
        // wraps the previous one with the next key from 2 up to 12. A final FieldQualifier binding
        // around key 12 is what gets registered.
        ArgumentReader.register(ArgumentLinker.bindType(FieldQualifier.class,
                ArgumentLinker.withKey(ArgumentLinker.bindType(FieldQualifier.class,
                ArgumentLinker.withKey(ArgumentLinker.bindType(FieldQualifier.class,
                ArgumentLinker.withKey(ArgumentLinker.bindType(FieldQualifier.class,
                ArgumentLinker.withKey(ArgumentLinker.bindType(FieldQualifier.class,
                ArgumentLinker.withKey(ArgumentLinker.bindType(FieldQualifier.class,
                ArgumentLinker.withKey(ArgumentLinker.bindType(FieldQualifier.class,
                ArgumentLinker.withKey(ArgumentLinker.bindType(FieldQualifier.class,
                ArgumentLinker.withKey(ArgumentLinker.bindType(FieldQualifier.class,
                ArgumentLinker.withKey(ArgumentLinker.bindType(FieldQualifier.class,
                ArgumentLinker.withKey(ArgumentLinker.bindType(FieldQualifier.class,
                ArgumentLinker.withKey(ArgumentLinker.bindType(FieldQualifier.class,
                new CodecAdapter(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)));
    }

    /**
     * Never returns normally. A non-null value gets ClassCastException; a null value first casts
     * the context to ConverterHost, then throw null raises NullPointerException.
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
