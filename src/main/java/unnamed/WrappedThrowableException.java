/*
 * Exception type that passes a given Throwable to ExceptionBase as its cause.
 */
package unnamed;

public final class WrappedThrowableException extends ExceptionBase {
    public WrappedThrowableException(Throwable cause) {
        super(cause);
    }
}
