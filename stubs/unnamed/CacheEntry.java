// Stand-in for kotlin.Pair under another name: a ValuePair (first, second).
package unnamed;

public class CacheEntry extends ValuePair {
    public CacheEntry(Object first, Object second) {
        super(first, second);
    }
}
