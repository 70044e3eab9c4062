package unnamed;

public final class SecondCodecRegistrar implements Handler2 {
    public static final SecondCodecRegistrar INSTANCE = new SecondCodecRegistrar();

    static {
        Class<PropertyRecord> type = PropertyRecord.class;
        TypeAdapterRegistry.register(TypeAdapterRegistry.bindType(PropertyRecord.class, TypeAdapterRegistry.nested(TypeAdapterRegistry.bindType(type, new ValueAdapterFactory(1)), 2)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Always throws: null input fails after the holder cast, any other value is rejected.
        if (obj == null) {
            Holder2 holder2 = (Holder2) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
