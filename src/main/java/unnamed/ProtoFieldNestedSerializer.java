/*
 * When the class initializes, registers a ProtoField binding nested three deep, wrapping the
 * innermost IntArgFactory binding with argument 2 and the middle one with argument 3.
 */
package unnamed;

public final class ProtoFieldNestedSerializer implements Binder2 {
	public static final ProtoFieldNestedSerializer instance = new ProtoFieldNestedSerializer();

	static {
		ArgumentReader.register(
			ArgumentReader.bindClass(ProtoField.class,
				ArgumentReader.withArg(ArgumentReader.bindClass(ProtoField.class,
					ArgumentReader.withArg(ArgumentReader.bindClass(ProtoField.class, new IntArgFactory(1)), 2)), 3)));
	}

	@Override
	public final void serialize(Object objectHolder, Object consumer) {
		// Never returns normally: null gives NullPointerException, and any other holder gives
		// ClassCastException.
		if (objectHolder == null) {
			final ConverterHost supportRepository = (ConverterHost) consumer;
			throw null;
		}
		throw new ClassCastException();
	}
}
