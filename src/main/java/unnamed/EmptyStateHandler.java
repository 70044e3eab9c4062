/*
 * Ignores every state change, because onStateChanged has an empty body.
 */
package unnamed;

public final class EmptyStateHandler implements StateListener {
    @Override
    public final void onStateChanged(StateOwner sentinel, StateEvent controller) {}
}
