/*
 * Shared encoder whose class initializer registers a nested TagMarker binding with ArgumentReader.
 * encode throws for every input.
 */
package unnamed;

public final class TagEncoder implements ObjectEncoder {
    public static final TagEncoder INSTANCE = new TagEncoder();

    static {
        Class<TagMarker> type1 = TagMarker.class;
        Class<TagMarker> type2 = TagMarker.class;
        // TagArgFactory(1) is bound, positioned at 2, bound, positioned at 3, and bound once more,
        // giving three levels.
        ArgumentReader.register(ArgumentReader.bind(TagMarker.class, ArgumentReader.withPosition(ArgumentReader.bind(type2, ArgumentReader.withPosition(ArgumentReader.bind(type1, new TagArgFactory(1)), 2)), 3)));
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
