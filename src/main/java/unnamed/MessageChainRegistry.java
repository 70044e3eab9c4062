/*
 * Singleton Binder2 whose class initializer nests three bindFieldMessage calls, with depths 2 and
 * 3 around a MessageArgFactory(1) base, and passes the chain to ArgumentReader.build.
 */
package unnamed;

public final class MessageChainRegistry implements Binder2 {
   public static final MessageChainRegistry INSTANCE = new MessageChainRegistry();

   static {
      // Runs once on first use of the class; the built result is not kept.
      ArgumentReader.build(ArgumentReader.bindFieldMessage(FieldMessage.class,
            ArgumentReader.nestFieldMessage(ArgumentReader.bindFieldMessage(FieldMessage.class,
            ArgumentReader.nestFieldMessage(ArgumentReader.bindFieldMessage(FieldMessage.class, new MessageArgFactory(1)),
            2)), 3)));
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
