// Stand-in for media3's MediaSourceEventListener.EventDispatcher: index is its window index.
package unnamed;

public final class DispatchTarget {
    public final int index;

    public DispatchTarget(int index) {
        this.index = index;
    }
}
