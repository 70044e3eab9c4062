/*
 * Keeps one shared instance and, when the class is initialised, registers with ArgumentReader a
 * type entry for ParcelType built from an IntArgFactory of 1.
 */
package unnamed;

public final class ParcelRegistrar implements Binder2 {
    public static final ParcelRegistrar INSTANCE = new ParcelRegistrar();

    static {
        ArgumentReader.register(ArgumentReader.forType(ParcelType.class, new IntArgFactory(1)));
    }

    @Override // unnamed.Binder2
    public final void bind(Object message, Object host) {
        if (message == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
