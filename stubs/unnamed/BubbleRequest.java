// Stand-in for io.flutter.embedding.android.FlutterActivity: on create it takes the engine the
// app provides (provideEngine, FlutterActivity.provideFlutterEngine) or, when that is null, makes
// its own and starts it on getInitialRoute() with getThreadsToLoad() as the entrypoint's
// arguments; then configureEngine (configureFlutterEngine) lets the app register its channels.
// An engine it made itself is destroyed with the activity. No view is drawn.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.plugin.platform.c;

import java.util.List;

public class BubbleRequest extends Activity {
    public BubbleResult engine;
    private boolean ownEngine;

    public BubbleResult provideEngine(BubbleRequest activity) {
        return null;
    }

    public String getInitialRoute() {
        return "/";
    }

    public List<String> getThreadsToLoad() {
        return null;
    }

    public void configureEngine(BubbleResult engine) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BubbleResult provided = provideEngine(this);
        if (provided == null) {
            provided = new BubbleResult(getApplicationContext(), null, new c(), true, false);
            provided.initialRoute = getInitialRoute();
            provided.engine.start(EngineLoader.instance(), getThreadsToLoad());
            ownEngine = true;
        }
        engine = provided;
        configureEngine(provided);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownEngine && engine != null) {
            engine.destroy();
        }
    }
}
