/*
 * Registers, at class load, a binding of MarkerType built by nesting bindMarker and withStepS
 * fifteen levels deep. It exposes one shared instance whose accept always throws.
 */
package unnamed;

public final class MarkerTypeValidator implements Binder2 {
    public static final MarkerTypeValidator INSTANCE = new MarkerTypeValidator();

    static {
        // Arguments are evaluated from the inside out, so the SerializerAdapter built with 1 is
        // bound first. Each enclosing withStepS then adds the next step number, 2 through 15, and
        // register receives the outermost binding carrying step 15.
        ArgumentReader.register(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, ArgumentReader.withStepS(
                ArgumentReader.bindMarker(MarkerType.class, new SerializerAdapter(1)),
                2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)), 15)));
    }

    @Override
    public final void accept(Object value, Object host) {
        // No value of the bound type exists: null fails, anything else has the wrong type
        if (value == null) {
            // Because host is cast before the throw, a host of another type yields
            // ClassCastException even when value is null; otherwise throw null raises
            // NullPointerException.
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
