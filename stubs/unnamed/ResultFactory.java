// Stand-in for ML Kit's translate model manager. No model can be downloaded here (ModelManager),
// so none is ever on the device.
package unnamed;

import java.util.Collections;

public final class ResultFactory {
    /** The downloaded models. */
    public Task create() {
        Task task = new Task();
        task.setResult(Collections.emptySet());
        return task;
    }

    /** Deletes the model's files; there are none. */
    public Task createFrom(RemoteLanguageModel model) {
        Task task = new Task();
        task.setResult(null);
        return task;
    }
}
