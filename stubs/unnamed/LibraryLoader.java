// Stand-in for io.flutter.embedding.engine.loader.FlutterLoader: the fields its init task reads.
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

public class LibraryLoader {
    public FlutterJNI flutterJNI;
    public LoaderAppInfo appInfo;
    public ExecutorService executorService;
}
