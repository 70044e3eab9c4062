/*
 * Declares abstract callbacks for a start and a stop notification, each given a StateEvent.
 */
package unnamed;

public abstract class StateListener {
  public abstract void onStarted(StateEvent stateEvent);

  public abstract void onStopped(StateEvent stateEvent);
}
