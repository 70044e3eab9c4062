package unnamed;

public final class TagLongChainInitializer implements Binder2 {
  public static final TagLongChainInitializer INSTANCE = new TagLongChainInitializer();

  // Registers a chain of five tag bindings, numbered 1 to 5.
  static {
    // The calls nest inward: the binding numbered 5 is the outermost one and is the one passed to
    // register.
    ArgumentReader.register(ArgumentReader.bind(Tag.class, ArgumentReader.wrap(ArgumentReader.bind(Tag.class, ArgumentReader.wrap(ArgumentReader.bind(Tag.class, ArgumentReader.wrap(ArgumentReader.bind(Tag.class, ArgumentReader.wrap(ArgumentReader.bind(Tag.class, new IntArgFactory(1)), 2)), 3)), 4)), 5)));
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
