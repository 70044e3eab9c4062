/*
 * Holds one shared encoder instance. Loading the class registers a deeply nested BindingMarker
 * binding with ArgumentReader. Calling encode on the instance throws instead of writing output.
 */
package unnamed;

public final class BindingEncoder implements ObjectEncoder {
    public static final BindingEncoder INSTANCE = new BindingEncoder();

    static {
        // All ten locals hold the same Class object. Each one feeds one binding level in the chain
        // below.
        Class<BindingMarker> type1 = BindingMarker.class;
        Class<BindingMarker> type2 = BindingMarker.class;
        Class<BindingMarker> type3 = BindingMarker.class;
        Class<BindingMarker> type4 = BindingMarker.class;
        Class<BindingMarker> type5 = BindingMarker.class;
        Class<BindingMarker> type6 = BindingMarker.class;
        Class<BindingMarker> type7 = BindingMarker.class;
        Class<BindingMarker> type8 = BindingMarker.class;
        Class<BindingMarker> type9 = BindingMarker.class;
        Class<BindingMarker> type10 = BindingMarker.class;
        // The chain is built from the inside out. CodecAdapter(1) is bound first, and each of ten
        // layers then wraps the previous result with the next number from 2 to 11 and binds it
        // again. The outermost bind uses BindingMarker.class.
        ArgumentReader.register(BindingFactory.bind(BindingMarker.class,
                BindingFactory.wrap(BindingFactory.bind(type10,
                BindingFactory.wrap(BindingFactory.bind(type9,
                BindingFactory.wrap(BindingFactory.bind(type8,
                BindingFactory.wrap(BindingFactory.bind(type7,
                BindingFactory.wrap(BindingFactory.bind(type6,
                BindingFactory.wrap(BindingFactory.bind(type5,
                BindingFactory.wrap(BindingFactory.bind(type4, BindingFactory.wrap(BindingFactory.bind(type3, BindingFactory.wrap(BindingFactory.bind(type2, BindingFactory.wrap(BindingFactory.bind(type1, new CodecAdapter(1)), 2)), 3)), 4)), 5)), 6)), 7)),
                8)), 9)), 10)), 11)));
    }

    // Encoding is unsupported: null input fails with NullPointerException, anything else with ClassCastException.
    @Override
    public final void encode(Object value, Object host) {
        if (value == null) {
            // The cast happens before the throw. A non-null host that is not a ConverterHost
            // therefore fails with ClassCastException even when value is null.
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
