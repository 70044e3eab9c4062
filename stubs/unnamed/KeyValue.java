// Stand-in for kotlin.Pair under another name: a ValuePair.
package unnamed;

public class KeyValue extends ValuePair {
    public KeyValue(Object first, Object second) {
        super(first, second);
    }
}
