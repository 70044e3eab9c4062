package unnamed;

/** A runnable that carries a position and a listener. */
public abstract class TimedRunnable implements Runnable {

  /**
   * Both fields are public and non-final, so they can change after construction.
   */
  public long positionUs;

  public Listener listener;

  public TimedRunnable(long positionUs, Listener listener) {
    this.positionUs = positionUs;
    this.listener = listener;
  }
}
