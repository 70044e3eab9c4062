/*
 * Coroutine that runs a two-argument function body once, passing the receiver and itself as
 * continuation, then hands back the result it is resumed with.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class FunctionCallCoroutine extends RestrictedCoroutine {
   public int label;
   public final Body $function;
   public final Object $receiver;

   public FunctionCallCoroutine(Body body, Object receiver, Continuation completion) {
      super(completion);
      this.$function = body;
      this.$receiver = receiver;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Object value;
      // label tracks progress: 0 starts the body, 1 means the body suspended and this call carries
      // its result, and anything higher means the coroutine already completed.
      switch (this.label) {
         case 0:
            this.label = 1;
            kotlin.ResultKt.throwOnFailure(result);
            TypeIntrinsics.checkArity(2, this.$function);
            value = this.$function.invoke(this.$receiver, this);
            break;
         case 1:
            this.label = 2;
            kotlin.ResultKt.throwOnFailure(result);
            value = result;
            break;
         default:
            RecorderDispatcher.throwIllegalState("This coroutine had already completed");
            value = null;
      }

      return value;
   }
}
