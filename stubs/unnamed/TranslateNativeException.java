// Stand-in for the exception ML Kit's native translator throws.
package unnamed;

public class TranslateNativeException extends Exception {
    public TranslateNativeException(String message) {
        super(message);
    }
}
