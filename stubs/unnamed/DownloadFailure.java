// Stand-in for ML Kit GenAI's GenAiException as a failed feature download reports it.
package unnamed;

public class DownloadFailure extends Exception {
    public final Throwable cause;

    public DownloadFailure(String message, Throwable cause) {
        super(message, cause);
        this.cause = cause;
    }
}
