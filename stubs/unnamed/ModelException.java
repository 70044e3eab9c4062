// Stand-in for ML Kit's MlKitException as thrown by the model update check.
package unnamed;

public class ModelException extends Exception {
    public ModelException(String message) {
        super(message);
    }
}
