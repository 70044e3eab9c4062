// Stand-in for com.google.mlkit.common.MlKitException.
package unnamed;

public class ModelLoadException extends Exception {
    /**
     * Unlike ML Kit's MlKitException, whose constructors all take an error code, this stub takes
     * none.
     */
    public ModelLoadException(String message) {
        super(message);
    }

    public ModelLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
