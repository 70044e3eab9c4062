/*
 * Callback type whose single method takes one reply object.
 */
package unnamed;

public interface ValueConsumer2 {
    void reply(Object obj);
}
