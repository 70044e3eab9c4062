/*
 * Shared encoder whose class initializer registers a nested TagMarker binding with ArgumentReader.
 * encode throws for every input.
 */
package unnamed;

public final class NestedTagEncoder implements ObjectEncoder {
    public static final NestedTagEncoder INSTANCE = new NestedTagEncoder();

    static {
        Class<TagMarker> type1 = TagMarker.class;
        Class<TagMarker> type2 = TagMarker.class;
        Class<TagMarker> type3 = TagMarker.class;
        Class<TagMarker> type4 = TagMarker.class;
        // Built from the inside out: TagArgFactory(1) is bound, then each of four layers is
        // positioned at 2, 3, 4 and 5 and bound again. That gives five bind levels in total.
        ArgumentReader.register(ArgumentReader.bind(TagMarker.class, ArgumentReader.withPosition(ArgumentReader.bind(type4, ArgumentReader.withPosition(ArgumentReader.bind(type3, ArgumentReader.withPosition(ArgumentReader.bind(type2, ArgumentReader.withPosition(ArgumentReader.bind(type1, new TagArgFactory(1)), 2)), 3)), 4)), 5)));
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
