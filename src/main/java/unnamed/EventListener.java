/*
 * A single-method callback that is given an Upstream and a Downstream.
 */
package unnamed;

public interface EventListener {
    void onEvent(Upstream upstream, Downstream downstream);
}
