/*
 * Registers a single ProtoProperty binding over a CodecAdapter when the class initializes;
 * serialize always throws.
 */
package unnamed;

public final class ProtoPropertySimpleSerializer implements Binder2 {
	public static final ProtoPropertySimpleSerializer instance = new ProtoPropertySimpleSerializer();

	static {
		ArgumentReader.register(
			BindingFactory.create(ProtoProperty.class, new CodecAdapter(1)));
	}

	@Override
	public final void serialize(Object objectHolder, Object consumer) {
		if (objectHolder == null) {
			final ConverterHost repository = (ConverterHost) consumer;
			throw null;
		}
		throw new ClassCastException();
	}
}
