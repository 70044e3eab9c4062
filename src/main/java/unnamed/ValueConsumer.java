/*
 * Callback that receives one value at a time as an Object.
 */
package unnamed;

public interface ValueConsumer {
    public void onValue(Object value);
}
