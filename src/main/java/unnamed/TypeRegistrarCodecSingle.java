/*
 * Singleton binder whose class loading builds one CodecMarker property around a CodecAdapter built
 * with 1, and whose bind always throws.
 */
package unnamed;

public final class TypeRegistrarCodecSingle implements Binder2 {
    public static final TypeRegistrarCodecSingle INSTANCE = new TypeRegistrarCodecSingle();
    static {
        ArgumentReader.build(BindingFactory.codecProperty(CodecMarker.class,
            new CodecAdapter(1)));
    }

    /**
     * A null target throws NullPointerException after the BindContext cast; any other target
     * throws ClassCastException.
     */
    @Override
    public final void bind(Object target, Object converterHost) {
        if (target == null) {
            BindContext context = (BindContext) converterHost;
            throw null;
        }
        throw new ClassCastException();
    }
}
