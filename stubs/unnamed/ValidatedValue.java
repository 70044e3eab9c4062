// Stand-in for kotlin.Pair under another name (ActionCallable's devLogRead report): a ValuePair.
package unnamed;

public class ValidatedValue extends ValuePair {
    public ValidatedValue(Object first, Object second) {
        super(first, second);
    }
}
