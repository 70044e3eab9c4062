/*
 * Singleton Binder2 whose class initializer nests four RecordFieldBuilder.bindFieldRecord calls,
 * with depths 2 to 4 around a RecordArgFactory(1) base, and passes the chain to
 * ArgumentReader.build.
 */
package unnamed;

public final class RecordChainRegistry implements Binder2 {
   public static final RecordChainRegistry INSTANCE = new RecordChainRegistry();

   static {
      // Runs once on first use of the class; the built result is not kept.
      ArgumentReader.build(RecordFieldBuilder.bindFieldRecord(FieldRecord.class,
            RecordFieldBuilder.nestFieldRecord(RecordFieldBuilder.bindFieldRecord(FieldRecord.class,
            RecordFieldBuilder.nestFieldRecord(RecordFieldBuilder.bindFieldRecord(FieldRecord.class,
            RecordFieldBuilder.nestFieldRecord(RecordFieldBuilder.bindFieldRecord(FieldRecord.class, new RecordArgFactory(1)),
            2)), 3)), 4)));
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
