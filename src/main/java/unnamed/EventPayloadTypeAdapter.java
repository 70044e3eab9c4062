package unnamed;

/**
 * Adapter registered for {@link EventPayload}. It always throws: a null value
 * ends in a NullPointerException, anything else in a ClassCastException.
 */
public final class EventPayloadTypeAdapter implements Binder2 {

  public static final EventPayloadTypeAdapter INSTANCE = new EventPayloadTypeAdapter();

  static {
    Helpers.register(Helpers.bind(EventPayload.class,
        Helpers.withTag(Helpers.bind(EventPayload.class, new IntFieldGetter(1)), 2)));
  }

  @Override
  public final void encode(Object obj, Object out) {
    // The cast runs first, so an out that is not a ConverterHost gives a ClassCastException
    // instead.
    if (obj == null) {
      ConverterHost host = (ConverterHost) out;
      throw null;
    }
    throw new ClassCastException();
  }
}
