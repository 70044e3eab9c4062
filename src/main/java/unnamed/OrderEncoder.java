/*
 * Shared encoder whose class initializer registers a nested OrderMarker binding with
 * ArgumentReader. encode throws for every input.
 */
package unnamed;

public final class OrderEncoder implements ObjectEncoder {
    public static final OrderEncoder INSTANCE = new OrderEncoder();

    static {
        Class<OrderMarker> type1 = OrderMarker.class;
        Class<OrderMarker> type2 = OrderMarker.class;
        // HostBinder1(1) is bound repeatedly three times, with orders 2 and 3 applied between the
        // inner levels.
        ArgumentReader.register(ArgumentReader.bindRepeated(OrderMarker.class, ArgumentReader.withOrder(ArgumentReader.bindRepeated(type2, ArgumentReader.withOrder(ArgumentReader.bindRepeated(type1, new HostBinder1(1)), 2)), 3)));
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
