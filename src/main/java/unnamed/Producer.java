/*
 * Invokable whose produce method returns a value to its caller.
 */
package unnamed;

public interface Producer extends Invokable {
    Object produce();
}
