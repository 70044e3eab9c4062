/*
 * Singleton binder whose class loading builds a CodecMarker property chain once, and whose bind
 * always throws.
 */
package unnamed;

public final class TypeRegistrarCodecTwin implements Binder2 {
    public static final TypeRegistrarCodecTwin INSTANCE = new TypeRegistrarCodecTwin();
    static {
        // Two CodecMarker property levels, the inner one tagged 2, wrap a CodecAdapter built with
        // 1.
        ArgumentReader.build(BindingFactory.codecProperty(CodecMarker.class,
            BindingFactory.codecTag(BindingFactory.codecProperty(CodecMarker.class,
                new CodecAdapter(1)), 2)));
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
