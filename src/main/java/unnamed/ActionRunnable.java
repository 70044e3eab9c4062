/*
 * Runs one of two actions on a SessionHolder, chosen by kind: 0 checks the delegate, and every
 * other value installs a fresh StateHolder(19) seeded with SessionHolder.placeholder.
 */
package unnamed;

public final class ActionRunnable implements Runnable {
   public final int kind;
   public final SessionHolder owner;
   public ActionRunnable(SessionHolder owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }
   
   @Override
   public final void run() {
      int kind = this.kind;
      SessionHolder holder = this.owner;
      switch(kind) {
      case 0:
         // Fails on a missing delegate.
         holder.delegate.getClass();
         break;
      default:
         // A state already present is left untouched, so a second run keeps the first state.
         if (holder.state == null) {
            StateHolder stat = new StateHolder(19);
            var v = SessionHolder.placeholder;
            stat.first = v;
            stat.second = v;
            stat.third = v;
            holder.state = stat;
         }
      }
   }
}
