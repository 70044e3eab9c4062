// Stand-in for media3's Timeline.
package unnamed;

public abstract class Timeline {
    public abstract boolean isEmpty();

    /** The window holding the period with this uid. */
    public abstract void fillWindow(Object uid, Window window);
}
