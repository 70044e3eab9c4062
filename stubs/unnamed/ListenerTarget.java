// Stand-in for a GMS task that takes completion listeners (renamed ListenerTarget).
package unnamed;

public interface ListenerTarget {
    void addListener(Object listener);
}
