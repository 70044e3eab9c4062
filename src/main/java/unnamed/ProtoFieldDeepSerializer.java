/*
 * Registers three nested ProtoField bindings with ArgumentReader when the class initializes: an
 * IntArgFactory binding wrapped with argument 2, bound again, then wrapped with argument 3.
 */
package unnamed;

public final class ProtoFieldDeepSerializer implements Binder2 {
	public static final ProtoFieldDeepSerializer instance = new ProtoFieldDeepSerializer();

	static {
		ArgumentReader.register(
			ArgumentReader.bindClass(ProtoField.class,
				ArgumentReader.withArg(ArgumentReader.bindClass(ProtoField.class,
					ArgumentReader.withArg(ArgumentReader.bindClass(ProtoField.class, new IntArgFactory(1)), 2)), 3)));
	}

	@Override
	public final void serialize(Object objectHolder, Object consumer) {
		// A null holder throws NullPointerException; anything else throws ClassCastException.
		if (objectHolder == null) {
			final ConverterHost repository = (ConverterHost) consumer;
			throw null;
		}
		throw new ClassCastException();
	}
}
