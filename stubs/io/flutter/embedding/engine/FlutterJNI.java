// Stand-in for io.flutter.embedding.engine.FlutterJNI, the Flutter engine's native interface. The
// engine is a host this build does not have; its stand-in runs in Java, so there is no
// libflutter.so to load and no display refresh rate to hand on.
package io.flutter.embedding.engine;

import android.content.Context;

public class FlutterJNI {
    public void loadLibrary(Context context) {
    }

    public void updateRefreshRate() {
    }

    /** Warms the engine's font manager; the stand-in engine has none. */
    public void prefetchDefaultFontManager() {
    }
}
