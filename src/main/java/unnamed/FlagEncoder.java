/*
 * Shared encoder whose class initializer registers a two-level optional FlagMarker binding with
 * ArgumentReader. Here IntArgFactory(1) is bound, flagged with 2, and bound again. encode always
 * throws.
 */
package unnamed;

public final class FlagEncoder implements ObjectEncoder {
    public static final FlagEncoder INSTANCE = new FlagEncoder();

    static {
        Class<FlagMarker> type1 = FlagMarker.class;
        ArgumentReader.register(ArgumentReader.bindOptional(FlagMarker.class, ArgumentReader.withFlag(ArgumentReader.bindOptional(type1, new IntArgFactory(1)), 2)));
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
