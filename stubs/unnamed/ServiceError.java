// Stand-in for ML Kit GenAI's error type (renamed ServiceError): a code, a message and a cause.
package unnamed;

public class ServiceError extends Exception {
    public final int code;

    public ServiceError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public static ServiceError of(int code, String message, Throwable cause) {
        return new ServiceError(code, message, cause);
    }
}
