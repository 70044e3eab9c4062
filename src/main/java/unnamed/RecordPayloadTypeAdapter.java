package unnamed;

/**
 * Adapter registered for {@link RecordPayload}. It always throws: a null value
 * ends in a NullPointerException, anything else in a ClassCastException.
 */
public final class RecordPayloadTypeAdapter implements Binder2 {

  public static final RecordPayloadTypeAdapter INSTANCE = new RecordPayloadTypeAdapter();

  static {
    Helpers.register(Descriptors.bind(RecordPayload.class,
        Descriptors.withTag(Descriptors.bind(RecordPayload.class, new CodecAdapter(1)), 2)));
  }

  @Override
  public final void encodeRecord(Object value, Object out) {
    // The cast runs first, so an out that is not a ConverterHost gives a ClassCastException
    // instead.
    if (value == null) {
      ConverterHost host = (ConverterHost) out;
      throw null;
    }
    throw new ClassCastException();
  }
}
