/*
 * The callback runs before the listener unregisters itself from the view's renderer.
 */
package unnamed;

/**
 * Runs the callback once the Flutter UI is displayed, then stops listening.
 */
public final class FirstFrameCallback implements FlutterUiListener {
    public final FlutterRenderView view;
    public final Runnable callback;

    public FirstFrameCallback(FlutterRenderView view, Runnable callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onFlutterUiDisplayed() {
        this.callback.run();
        io.flutter.embedding.engine.renderer.e renderer = this.view.renderer;
        // With no renderer on the view at that moment, the listener stays registered and runs the
        // callback again on a later display event.
        if (renderer != null) {
            renderer.a.removeIsDisplayingFlutterUiListener(this);
        }
    }

    @Override
    public void onFlutterUiRemoved() {
    }
}
