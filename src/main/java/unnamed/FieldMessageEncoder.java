/*
 * Encoder for FieldMessage whose static block registers, with ArgumentReader at class load, a
 * FieldMessage binding built from an IntFieldGetter(1) wrapped with index 2.
 */
package unnamed;

public final class FieldMessageEncoder implements Binder2 {
   public static final FieldMessageEncoder INSTANCE = new FieldMessageEncoder();

   static {
      Class<FieldMessage> messageClass = FieldMessage.class;
      ArgumentReader.register(ArgumentReader.bind(FieldMessage.class, ArgumentReader.withIndex(ArgumentReader.bind(messageClass, new IntFieldGetter(1)), 2)));
   }

   @Override
   public final void encode(Object value, Object context) {
      if (value == null) {
         Binding binding = (Binding)context;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }
}
