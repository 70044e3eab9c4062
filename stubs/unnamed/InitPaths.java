// Stand-in for FlutterLoader's InitResult. The app's storage and engine cache directories are not
// kept.
package unnamed;

public final class InitPaths {
    public InitPaths(String appStoragePath, String engineCachesPath) {
    }
}
