/*
 * Abstract callbacks for changes to the enabled and visible flags.
 */
package unnamed;

public abstract class StateChangeListener {
    public abstract void onEnabledChanged(boolean enabled);

    public abstract void onVisibleChanged(boolean visible);
}
