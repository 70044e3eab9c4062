package unnamed;

public final class FourthCodecRegistrar implements Handler2 {
    public static final FourthCodecRegistrar INSTANCE = new FourthCodecRegistrar();

    static {
        TypeAdapterRegistry.register(Strings.typedBinding(SharedRecord.class, new TypeAdapterFactory2(1)));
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
