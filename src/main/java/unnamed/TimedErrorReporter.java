/*
 * Turns an error callback into a failure report on the load session.
 */
package unnamed;

import android.os.SystemClock;

/**
 * An {@link ErrorListener} that reports the time elapsed since {@code startMillis} when an
 * error arrives.
 */
public final class TimedErrorReporter implements ErrorListener {

  public final LoadSession session;
  public final long startMillis;
  public final boolean arrowExpression;

  public TimedErrorReporter(
      LoadSession session,
      long startMillis,
      boolean arrowExpression) {
    this.session = session;
    this.startMillis = startMillis;
    this.arrowExpression = arrowExpression;
  }

  @Override
  public final void onError(Exception error) {

      // elapsedRealtime is monotonic, so startMillis must come from the same clock. Every error is
      // reported as UNKNOWN_ERROR, whatever its type.
      long endMillis = SystemClock.elapsedRealtime();
      Boolean flag = arrowExpression;
      session.reportFailure(
              endMillis - startMillis,
              ErrorCode.UNKNOWN_ERROR,
              flag);
  }

}
