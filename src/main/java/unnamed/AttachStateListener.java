/*
 * Listens for a view being attached to its window and reacts once, in one of two modes picked by
 * the constructor. Mode 0 reads the window token of a weakly held Activity and registers it with a
 * WindowTokenRegistry. Mode 1 installs a one-shot draw listener on a HostView. In both modes the
 * listener removes itself on the first attach, and detach does nothing.
 */
package unnamed;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public final class AttachStateListener implements View.OnAttachStateChangeListener {

  public final int mode;
  public final Object target;
  public final Object reference;

  public AttachStateListener(WindowTokenRegistry target, Activity reference) {
    mode = 0;
    target.getClass();
    this.target = target;
    // Held weakly so this listener does not keep the Activity alive, because the Activity may be
    // gone by the time attach fires.
    this.reference = new WeakReference<>(reference);
  }

  public AttachStateListener(HostView target, io.flutter.plugin.platform.a reference) {
    mode = 1;
    this.target = target;
    this.reference = reference;
  }

  private final void noOp(View view) {}

  @Override
  public final void onViewAttachedToWindow(View v) {
    switch (mode) {
      case 0:
        v.getClass();
        v.removeOnAttachStateChangeListener(this);
        Activity activity = (Activity) ((WeakReference) this.reference).get();
        IBinder token = null;

        Window window;
        WindowManager.LayoutParams attrs;

        if (activity != null && (window = activity.getWindow()) != null && (attrs = window.getAttributes()) != null) {
          token = attrs.token;
        }

        // A collected Activity, or a window with no token yet, is skipped instead of registered.
        if (activity != null && token != null) {
          ((WindowTokenRegistry) this.target).register(token, activity);
        }
        break;
      default:
        View view = (View) this.target;
        ViewTreeObserver.OnDrawListener drawListener =
                new OneShotDrawListener(view, new TaggedRunnable(4, this));
        // The draw listener is added before this listener removes itself, so the view never goes
        // without one.
        view.getViewTreeObserver().addOnDrawListener(drawListener);
        view.removeOnAttachStateChangeListener(AttachStateListener.this);
    }
  }

  @Override
  public final void onViewDetachedFromWindow(View v) {
    switch (mode) {
      case 0:
        v.getClass();
        break;
      default:
        break;
    }
  }
}
