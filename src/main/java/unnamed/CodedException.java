/*
 * Wraps an exception with an integer error code via WrappedException.
 */
package unnamed;

public final class CodedException extends WrappedException {


  public CodedException(Exception exception, int errorCode) {
    super(exception, errorCode);
  }
}
