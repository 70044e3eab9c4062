/*
 * Registers a two-level ProtoProperty binding from BindingFactory, with a CodecAdapter binding
 * wrapped with argument 2, when the class initializes; serialize always throws.
 */
package unnamed;

public final class ProtoPropertySerializer implements Binder2 {
	public static final ProtoPropertySerializer instance = new ProtoPropertySerializer();

	static {
		ArgumentReader.register(
			BindingFactory.create(ProtoProperty.class, BindingFactory.withArg(BindingFactory.create(ProtoProperty.class, new CodecAdapter(1)), 2)));
	}

	@Override
	public final void serialize(Object objectHolder, Object consumer) {
		if (objectHolder == null) {
			final ConverterHost supportRepository = (ConverterHost) consumer;
			throw null;
		}
		throw new ClassCastException();
	}
}
