// Stand-in for the exception ML Kit GenAI makes of a failed download: the failure's message.
package unnamed;

public class DownloadException extends Exception {
    public DownloadException(DownloadFailure failure, Throwable cause) {
        super(failure.getMessage(), cause);
    }
}
