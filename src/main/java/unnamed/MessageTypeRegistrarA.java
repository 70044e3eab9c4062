/*
 * Handler2 singleton whose accept never returns normally: a null value throws NullPointerException
 * and any other value throws ClassCastException.
 */
package unnamed;

public final class MessageTypeRegistrarA implements Handler2 {
   public static final MessageTypeRegistrarA INSTANCE = new MessageTypeRegistrarA();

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
      // Nested annotate and chainTag calls build one chain from the inside out: ProtoFieldTag(1)
      // first, then chain tags 2, 3 and 4, ending in finish.
      Class<ProtoField> innerType = ProtoField.class;
      Class<ProtoField> middleType = ProtoField.class;
      Class<ProtoField> outerType = ProtoField.class;
      DescriptorChain.finish(DescriptorUtil.annotate(ProtoField.class, DescriptorChain.chainTag(DescriptorUtil.annotate(outerType, DescriptorChain.chainTag(DescriptorUtil.annotate(middleType, DescriptorChain.chainTag(DescriptorUtil.annotate(innerType, new ProtoFieldTag(1)), 2)), 3)), 4)));
   }
}
