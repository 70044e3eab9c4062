// Stand-in for FlutterLoader's InitResult: the app's storage and engine cache directories.
package unnamed;

public final class InitPaths {
    public final String appStoragePath;
    public final String engineCachesPath;

    public InitPaths(String appStoragePath, String engineCachesPath) {
        this.appStoragePath = appStoragePath;
        this.engineCachesPath = engineCachesPath;
    }
}
