package unnamed;

public final class SimpleTagEncoder implements ObjectEncoder {
    public static final SimpleTagEncoder INSTANCE = new SimpleTagEncoder();

    static {
        // Registers a single TagMarker binding when the class is first loaded.
        ArgumentReader.register(ArgumentReader.bind(TagMarker.class, new TagArgFactory(1)));
    }

    // Encoding is unsupported: null input fails with NullPointerException, anything else with ClassCastException.
    @Override
    public final void encode(Object value, Object host) {
        if (value == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
