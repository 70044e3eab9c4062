// Stand-in for io.flutter.embedding.engine.loader.FlutterApplicationInfo.
package unnamed;

public class LoaderAppInfo {
    public String nativeLibraryDir;
}
