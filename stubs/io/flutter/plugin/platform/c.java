// Stand-in for io.flutter.plugin.platform.PlatformViewsController (shrunk to c). h is a
// shrinker-made member; there are no platform views here.
package io.flutter.plugin.platform;

public class c {
    public c() {
    }

    public void h(boolean flag) {
    }
}
