/*
 * Registers a class-only FieldDescriptorType binding with ArgumentReader when the class
 * initializes, and exposes a shared instance.
 */
package unnamed;

public final class DescriptorTypeSerializer implements Binder2 {
	public static final DescriptorTypeSerializer instance = new DescriptorTypeSerializer();

	static {
		ArgumentReader.register(
			ArgumentReader.bindClassOnly(FieldDescriptorType.class, new CodecBinder(1)));
	}

	@Override
	public final void serialize(Object objectHolder, Object consumer) {
		// Never returns normally: a null holder throws NullPointerException, and any other holder
		// throws ClassCastException.
		if (objectHolder == null) {
			final ConverterHost repository = (ConverterHost) consumer;
			throw null;
		}
		throw new ClassCastException();
	}
}
