/*
 * Handler2 singleton whose accept always throws; its static block builds a two-step FieldNumber
 * chain.
 */
package unnamed;

public final class MessageTypeRegistrarB implements Handler2 {
   public static final MessageTypeRegistrarB INSTANCE = new MessageTypeRegistrarB();

   @Override
   public final void accept(final Object value, final Object holder) {
      if (value == null) {
         Holder target = (Holder) holder;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }

   static {
      Class<FieldNumber> fieldType = FieldNumber.class;
      // The inner annotateField takes FieldNumberTag(1), chainField adds 2, and finish closes the
      // result.
      DescriptorChain.finish(DescriptorUtil.annotateField(FieldNumber.class, DescriptorChain.chainField(DescriptorUtil.annotateField(fieldType, new FieldNumberTag(1)), 2)));
   }
}
