/*
 * Singleton Binder2 that registers a single-level ValueField reader tagged 1 with ArgumentReader
 * when the class loads; bind throws on every call.
 */
package unnamed;

public final class ValueEncoder implements Binder2 {

    public static final ValueEncoder INSTANCE = new ValueEncoder();

    static {
        ArgumentReader.register(ArgumentReader.forValue(ValueField.class, new ValueTag(1)));
    }

    @Override
    public final void bind(Object value, Object host) {
        // A null value throws a NullPointerException after the host cast, and any non-null value
        // throws ClassCastException.
        if (value == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
