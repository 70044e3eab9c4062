// Stand-in for io.flutter.embedding.engine.loader.FlutterLoader as it finds a Flutter asset: the
// asset's key is its path under the APK's flutter_assets folder.
package unnamed;

public class AssetLookup {
    public String lookupKey(String asset) {
        return "flutter_assets/" + asset;
    }
}
