/*
 * Routes hover events to an optional accessibility helper before the base view's own handling.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public final class HoverAwareView extends HoverAwareBaseView {
   public HoverAwareView(Context context, int width, int height, int kind) {
      super(context, width, height, kind);
   }

   public AccessibilityHelper accessibilityHelper;

   @Override
   public final boolean onHoverEvent(MotionEvent ev) {
      AccessibilityHelper helper = accessibilityHelper;
      // With no helper, no bridge, or a false result from the bridge call, the event falls through
      // to the base view.
      if (helper != null) {
         io.flutter.view.b bridge = helper.bridge;
         // The accessibility bridge gets the first chance to consume the event.
         if (bridge == null ? false : bridge.f(ev, true)) {
            return true;
         }
      }

      return super.onHoverEvent(ev);
   }
}
