package unnamed;

public final class RecordConverterRegistry implements Binder2 {
   public static final RecordConverterRegistry INSTANCE = new RecordConverterRegistry();

   static {
      // Runs once at class load; two record levels, factory innermost at level 1.
      ArgumentReader.build(RecordFieldBuilder.bindFieldRecord(FieldRecord.class,
            RecordFieldBuilder.nestFieldRecord(RecordFieldBuilder.bindFieldRecord(FieldRecord.class, new RecordArgFactory(1)),
            2)));
   }

   // Every call fails: a null value with a NullPointerException, any other with a ClassCastException.
   @Override
   public final void bind(Object value, Object context) {
      if (value == null) {
         // A wrongly typed context throws ClassCastException here.
         BindContext target = (BindContext)context;
         throw null;
      }
      throw new ClassCastException();
   }
}
