package unnamed;

public final class MarkerListRegistry implements Binder2 {
   public static final MarkerListRegistry INSTANCE = new MarkerListRegistry();

   static {
      // Runs once at class load; two marker levels, with the factory innermost at level 1.
      ArgumentReader.build(ArgumentReader.bindFieldMarker(FieldMarker.class,
            ArgumentReader.nestFieldMarker(ArgumentReader.bindFieldMarker(FieldMarker.class, new MarkerArgFactory(1)),
            2)));
   }

   // Every call fails: a null value with a NullPointerException, any other with a ClassCastException.
   @Override
   public final void bind(Object value, Object context) {
      if (value == null) {
         // A non-BindContext context throws ClassCastException here.
         BindContext target = (BindContext)context;
         throw null;
      }
      throw new ClassCastException();
   }
}
