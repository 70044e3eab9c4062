/*
 * Registers an ordered adapter chain for IndexedType once, when this class is first initialized.
 */
package unnamed;

public final class ClassSerializerRegistry2 implements Handler2 {
   public static final ClassSerializerRegistry2 INSTANCE = new ClassSerializerRegistry2();

   @Override
   public final void accept(Object value, Object target) {
      if (value == null) {
         Holder2 holder = (Holder2)target;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }

   static {
      Class<IndexedType> type = IndexedType.class;
      // TypeAdapterFactory2(1) is paired with IndexedType, wrapped by withOrder with 2, then
      // paired again before registering.
      TypeAdapterRegistry.register(Strings.pairWith(type, TypeAdapterRegistry.withOrder(Strings.pairWith(type, new TypeAdapterFactory2(1)), 2)));
   }
}
