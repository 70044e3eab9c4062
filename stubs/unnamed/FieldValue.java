// Stand-in for kotlin.Pair under another name: a ValuePair.
package unnamed;

public class FieldValue extends ValuePair {
    /** first and second, as KeyboardCodes names them. */
    public final Object key;
    public final Object value;

    public FieldValue(Object first, Object second) {
        super(first, second);
        this.key = first;
        this.value = second;
    }
}
