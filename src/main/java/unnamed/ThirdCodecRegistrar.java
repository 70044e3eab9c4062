package unnamed;

public final class ThirdCodecRegistrar implements Handler2 {
    public static final ThirdCodecRegistrar INSTANCE = new ThirdCodecRegistrar();

    static {
        Class<SharedRecord> type = SharedRecord.class;
        TypeAdapterRegistry.register(Strings.typedBinding(SharedRecord.class, TypeAdapterRegistry.layered(Strings.typedBinding(type, new TypeAdapterFactory2(1)), 2)));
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
