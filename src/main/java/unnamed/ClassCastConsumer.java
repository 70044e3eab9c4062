/*
 * Its accept always throws: with a null first argument it casts the second to ConverterHost and
 * throws NullPointerException, otherwise ClassCastException; loading the class finishes a FieldTag
 * chain.
 */
package unnamed;

public final class ClassCastConsumer implements Binder2 {

  public static final ClassCastConsumer INSTANCE = new ClassCastConsumer();

  @Override
  public final void accept(Object cls, Object obj) {
    if (cls == null) {
      ConverterHost converterHost = (ConverterHost) obj;
      throw null;
    } else {
      throw new ClassCastException();
    }
  }

  static {
    ArgumentReader.finish(ArgumentReader.of(FieldTag.class, ArgumentReader.withIndex(ArgumentReader.of(FieldTag.class, ArgumentReader.withIndex(ArgumentReader.of(FieldTag.class, new IntFieldGetter(1)), 2)), 3)));
  }
}
