// Stand-in for ML Kit's RemoteModelManager. Models come from Google's servers, which this build
// does not reach: a download writes the language's model file here instead (translate_models/<tag>
// in the app's files dir: the tag, then the language's words from the stand-in glossary, one a
// line), on ML Kit's worker thread, and a download that may use Wi-Fi only waits until the phone
// is on Wi-Fi. ResultFactory lists and deletes these files; TranslateJni loads them.
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ModelManager {
    private static final ModelManager INSTANCE = new ModelManager();
    private static final ResultFactory TRANSLATE_MODELS = new ResultFactory();

    public final Map<Class, InstanceProvider> managers = Collections.singletonMap(RemoteLanguageModel.class, () -> TRANSLATE_MODELS);

    public static ModelManager getInstance() {
        return INSTANCE;
    }

    /** Where the model of a language is kept. */
    public static File modelFile(String language) {
        return new File(new File(AppContextHolder.getInstance().getContext().getFilesDir(), "translate_models"), language);
    }

    public Task download(RemoteLanguageModel model, DownloadOptions options) {
        Task task = new Task();
        Runnable fetch = () -> ThreadHolder.worker.execute(() -> {
            try {
                File file = modelFile(model.language);
                file.getParentFile().mkdirs();
                List<String> lines = new ArrayList<>();
                lines.add(model.language);
                lines.addAll(Glossary.words(model.language));
                Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
                task.setResult(null);
            } catch (IOException e) {
                task.setException(new ModelLoadException("Model download failed: " + model.language, e));
            }
        });
        ConnectivityManager connectivity = AppContextHolder.getInstance().getContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        if (!options.wifiOnly || capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            fetch.run();
        } else {
            NetworkRequest wifi = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            connectivity.registerNetworkCallback(wifi, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    connectivity.unregisterNetworkCallback(this);
                    fetch.run();
                }
            });
        }
        return task;
    }
}
