/*
 * Unchecked failure for parse errors, built from a message or a cause.
 */
package unnamed;

public final class ParserException extends RuntimeFailure {
    public ParserException(String message) {
        super(message);
    }

    public ParserException(Throwable cause) {
        super(cause);
    }
}
