// Stand-in for ML Kit's RemoteModelManager. Models come from Google's servers, which this build
// does not reach, so every download fails.
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class ModelManager {
    private static final ModelManager INSTANCE = new ModelManager();
    private static final ResultFactory TRANSLATE_MODELS = new ResultFactory();

    public final Map<Class, InstanceProvider> managers = Collections.singletonMap(RemoteLanguageModel.class, () -> TRANSLATE_MODELS);

    public static ModelManager getInstance() {
        return INSTANCE;
    }

    public Task download(RemoteLanguageModel model, DownloadOptions options) {
        Task task = new Task();
        task.setException(new ModelLoadException("Model download is not available: " + model.language));
        return task;
    }
}
