package unnamed;

public final class ErrorCodecRegistrar implements Handler2 {
    public static final ErrorCodecRegistrar INSTANCE = new ErrorCodecRegistrar();

    static {
        TypeAdapterRegistry.register(Strings.typedEntry(ErrorRecord.class, new Factory2(1)));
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
