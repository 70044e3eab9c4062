package unnamed;

public final class TagRegistry implements Binder2 {
   public static final TagRegistry INSTANCE = new TagRegistry();

   static {
      // Runs once at class load; two tag levels, with the factory innermost at level 1.
      ArgumentReader.build(ArgumentReader.bindFieldTag(FieldTag.class,
            ArgumentReader.nestFieldTag(ArgumentReader.bindFieldTag(FieldTag.class, new IntArgFactory(1)),
            2)));
   }

   // Every call fails: a null value with a NullPointerException, any other with a ClassCastException.
   @Override
   public final void bind(Object value, Object context) {
      if (value == null) {
         // A wrongly typed context throws ClassCastException before the null throw.
         BindContext target = (BindContext)context;
         throw null;
      }
      throw new ClassCastException();
   }
}
