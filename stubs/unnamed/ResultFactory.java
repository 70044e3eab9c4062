// Stand-in for ML Kit's translate model manager: the models on the device are the model files
// that ModelManager's downloads wrote.
package unnamed;

import java.io.File;
import java.util.HashSet;

public final class ResultFactory {
    /** The downloaded models. */
    public Task create() {
        HashSet<RemoteLanguageModel> models = new HashSet<>();
        File[] files = ModelManager.modelFile("").listFiles();
        if (files != null) {
            for (File file : files) {
                models.add(new RemoteLanguageModel(file.getName()));
            }
        }
        Task task = new Task();
        task.setResult(models);
        return task;
    }

    /** Deletes the model's file. */
    public Task createFrom(RemoteLanguageModel model) {
        Task task = new Task();
        File file = ModelManager.modelFile(model.language);
        if (file.exists() && !file.delete()) {
            task.setException(new ModelLoadException("Model not deleted: " + model.language));
        } else {
            task.setResult(null);
        }
        return task;
    }
}
