/*
 * Defers system UI visibility callbacks: each change posts a VisibilityTask holding this
 * dispatcher, the new flags and the constant 2 to the view's message queue.
 */
package unnamed;

import android.view.View;

public final class SystemUiVisibilityDispatcher implements View.OnSystemUiVisibilityChangeListener {

    public final VisibilityListener listener;
    public final View view;

    public SystemUiVisibilityDispatcher(VisibilityListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // Handles the change later on the view's message queue
        VisibilityTask visibilityTask = new VisibilityTask(
          this,
          visibility, 2
        );
        // The callback does no other work itself.
        this.view.post(visibilityTask);
    }

}
