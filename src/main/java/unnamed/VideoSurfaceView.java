/*
 * A SurfaceView that passes its surface to the listener, cast to SurfaceConsumer, whenever a
 * visibility change leaves the view visible and shown.
 */
package unnamed;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

public final class VideoSurfaceView extends SurfaceView {

    public final SurfaceListener listener;

    public VideoSurfaceView(Context context, SurfaceListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also requires every ancestor to be visible, so a visible view inside a hidden
        // parent reports nothing.
        if (visibility == View.VISIBLE && isShown()) {
            Surface surface = getHolder().getSurface();
            // An invalid surface is not passed on.
            if (surface.isValid()) {
                ((SurfaceConsumer) this.listener).onSurfaceAvailable(surface);
            }
        }
    }
}
