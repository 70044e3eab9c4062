/*
 * Registers three nested ValidatedType kind bindings with ArgumentReader when the class
 * initializes, wrapping a TypeFactory binding with argument 2 and then argument 3; serialize never
 * returns normally.
 */
package unnamed;

public final class ValidatedTypeDeepSerializer implements Binder2 {
	public static final ValidatedTypeDeepSerializer instance = new ValidatedTypeDeepSerializer();

	static {
		ArgumentReader.register(
			ArgumentReader.bindKind(ValidatedType.class,
				ArgumentReader.withArgKind(ArgumentReader.bindKind(ValidatedType.class,
					ArgumentReader.withArgKind(ArgumentReader.bindKind(ValidatedType.class, new TypeFactory(1)), 2)), 3)));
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
