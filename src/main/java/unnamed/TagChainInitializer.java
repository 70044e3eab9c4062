package unnamed;

/**
 * Loading this class runs the static registration once. accept never returns normally, so no value
 * can be applied through it.
 */
public final class TagChainInitializer implements Binder2 {
  public static final TagChainInitializer INSTANCE = new TagChainInitializer();

  // Registers a chain of four tag bindings, numbered 1 to 4.
  static {
    // The calls nest inward: the binding numbered 4 is the outermost one and is the one passed to
    // register.
    ArgumentReader.register(ArgumentReader.bind(Tag.class, ArgumentReader.wrap(ArgumentReader.bind(Tag.class, ArgumentReader.wrap(ArgumentReader.bind(Tag.class, ArgumentReader.wrap(ArgumentReader.bind(Tag.class, new IntArgFactory(1)), 2)), 3)), 4)));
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
