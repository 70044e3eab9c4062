// Stand-in for ML Kit GenAI's feature manager at the edge of the phone's AICore service, which is
// not here. A feature's model is a file in the app's files dir (aicore/<feature>): the feature is
// downloadable without it, downloading while the download writes it, then available.
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FeatureManager {
    public final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "aicore");
        thread.setDaemon(true);
        return thread;
    });
    private final Context context;
    private final Session session = new Session();
    private volatile boolean downloading;

    public FeatureManager(Context context) {
        this.context = context;
    }

    public Session getSession() {
        return session;
    }

    public File modelOf(FeatureInfo feature) {
        return new File(new File(context.getFilesDir(), "aicore"), feature.name);
    }

    /** DownloadClient's FeatureStatus of the feature. */
    public int status(FeatureInfo feature) {
        return modelOf(feature).exists() ? DownloadClient.AVAILABLE : downloading ? DownloadClient.DOWNLOADING : DownloadClient.DOWNLOADABLE;
    }

    public void download(FeatureInfo feature, DownloadRelay relay) {
        downloading = true;
        relay.onStarted();
        executor.execute(() -> {
            File model = modelOf(feature);
            try {
                model.getParentFile().mkdirs();
                Files.write(model.toPath(), feature.name.getBytes(StandardCharsets.UTF_8));
                downloading = false;
                relay.onFinished();
            } catch (IOException e) {
                downloading = false;
                relay.onFailed(e);
            }
        });
    }

    /** The binding to the service; its key is ready once bound, which here is at once. */
    public static final class Session {
        public ListenableFuture getKey() {
            return Futures.immediateFuture(this);
        }
    }
}
