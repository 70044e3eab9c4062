package unnamed;

public final class TagShortChainInitializer implements Binder2 {
  public static final TagShortChainInitializer INSTANCE = new TagShortChainInitializer();

  // Registers a chain of three tag bindings, numbered 1 to 3.
  static {
    // The calls nest inward: the binding numbered 3 is the outermost one and is the one passed to
    // register.
    ArgumentReader.register(ArgumentReader.bind(Tag.class, ArgumentReader.wrap(ArgumentReader.bind(Tag.class, ArgumentReader.wrap(ArgumentReader.bind(Tag.class, new IntArgFactory(1)), 2)), 3)));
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
