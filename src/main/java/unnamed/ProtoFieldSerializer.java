/*
 * Registers a two-level ProtoField binding, an IntArgFactory binding wrapped with argument 2, when
 * the class initializes; serialize always throws.
 */
package unnamed;

public final class ProtoFieldSerializer implements Binder2 {
	public static final ProtoFieldSerializer instance = new ProtoFieldSerializer();

	static {
		ArgumentReader.register(
			ArgumentReader.bindClass(ProtoField.class, ArgumentReader.withArg(ArgumentReader.bindClass(ProtoField.class, new IntArgFactory(1)), 2)));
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
