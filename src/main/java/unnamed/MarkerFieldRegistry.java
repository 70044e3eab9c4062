/*
 * Singleton Binder2 whose class initializer nests seven bindFieldMarker calls through
 * nestFieldMarker, with depths 2 to 7 around a MarkerArgFactory(1) base, and hands the chain to
 * ArgumentReader.build, discarding the result.
 */
package unnamed;

public final class MarkerFieldRegistry implements Binder2 {
   public static final MarkerFieldRegistry INSTANCE = new MarkerFieldRegistry();

   static {
      // Runs once, the first time the class is used, for example when INSTANCE is read, before any
      // bind call.
      ArgumentReader.build(ArgumentReader.bindFieldMarker(FieldMarker.class,
            ArgumentReader.nestFieldMarker(ArgumentReader.bindFieldMarker(FieldMarker.class,
            ArgumentReader.nestFieldMarker(ArgumentReader.bindFieldMarker(FieldMarker.class,
            ArgumentReader.nestFieldMarker(ArgumentReader.bindFieldMarker(FieldMarker.class,
            ArgumentReader.nestFieldMarker(ArgumentReader.bindFieldMarker(FieldMarker.class,
            ArgumentReader.nestFieldMarker(ArgumentReader.bindFieldMarker(FieldMarker.class,
            ArgumentReader.nestFieldMarker(ArgumentReader.bindFieldMarker(FieldMarker.class, new MarkerArgFactory(1)),
            2)), 3)), 4)), 5)), 6)), 7)));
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
