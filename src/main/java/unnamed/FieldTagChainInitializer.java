package unnamed;

public final class FieldTagChainInitializer implements Binder2 {
  public static final FieldTagChainInitializer INSTANCE = new FieldTagChainInitializer();

  // Registers a chain of three field tag bindings, numbered 1 to 3.
  static {
    // The calls nest inward: the binding numbered 3 is the outermost one and is the one passed to
    // register.
    ArgumentReader.register(BindingFactory.bind(FieldTag.class, BindingFactory.wrap(BindingFactory.bind(FieldTag.class, BindingFactory.wrap(BindingFactory.bind(FieldTag.class, new CodecAdapter(1)), 2)), 3)));
  }

  @Override
  public final void accept(Object obj, Object ctx) {
    // A null value only has its context checked and then fails; any other value is rejected.
    if (obj == null) {
      ConverterHost converters = (ConverterHost) ctx;
      throw null;
    }
    throw new ClassCastException();
  }
}
