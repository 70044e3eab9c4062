/*
 * Singleton Binder2 whose class initializer nests six bindFieldTag calls through nestFieldTag,
 * with depths 2 to 6 around an IntArgFactory(1) base, and hands the chain to ArgumentReader.build,
 * discarding the result.
 */
package unnamed;

public final class EnumTypeAdapterOne implements Binder2 {
   public static final EnumTypeAdapterOne INSTANCE = new EnumTypeAdapterOne();

   static {
      // Runs once, the first time the class is used, for example when INSTANCE is read.
      ArgumentReader.build(ArgumentReader.bindFieldTag(FieldTag.class,
            ArgumentReader.nestFieldTag(ArgumentReader.bindFieldTag(FieldTag.class,
            ArgumentReader.nestFieldTag(ArgumentReader.bindFieldTag(FieldTag.class,
            ArgumentReader.nestFieldTag(ArgumentReader.bindFieldTag(FieldTag.class,
            ArgumentReader.nestFieldTag(ArgumentReader.bindFieldTag(FieldTag.class,
            ArgumentReader.nestFieldTag(ArgumentReader.bindFieldTag(FieldTag.class, new IntArgFactory(1)),
            2)), 3)), 4)), 5)), 6)));
   }

   // Every call fails: a null value with a NullPointerException, any other with a ClassCastException.
   @Override
   public final void bind(Object value, Object context) {
      if (value == null) {
         BindContext target = (BindContext)context;
         throw null;
      }
      throw new ClassCastException();
   }
}
