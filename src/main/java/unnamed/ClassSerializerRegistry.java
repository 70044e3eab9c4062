/*
 * Registers a tagged adapter chain for TaggedType once, when this class is first initialized.
 */
package unnamed;

public final class ClassSerializerRegistry implements Handler2 {
   public static final ClassSerializerRegistry INSTANCE = new ClassSerializerRegistry();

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
      Class<TaggedType> type = TaggedType.class;
      Class<TaggedType> type2 = TaggedType.class;
      Class<TaggedType> type3 = TaggedType.class;
      Class<TaggedType> type4 = TaggedType.class;
      // Built inside out: the innermost pair joins TaggedType with TypeAdapterFactory(1), then
      // withTag wraps it with tag 2 and it is paired with TaggedType again, repeating for tags 3,
      // 4 and 5 before the outermost pair is registered.
      TypeAdapterRegistry.register(Strings.pair(TaggedType.class, TypeAdapterRegistry.withTag(Strings.pair(type4, TypeAdapterRegistry.withTag(Strings.pair(type3, TypeAdapterRegistry.withTag(Strings.pair(type2, TypeAdapterRegistry.withTag(Strings.pair(type, new TypeAdapterFactory(1)), 2)), 3)), 4)), 5)));
   }
}
