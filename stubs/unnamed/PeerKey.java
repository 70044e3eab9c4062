// Stand-in for kotlin.Triple under another name: a ValueTriple.
package unnamed;

public class PeerKey extends ValueTriple {
    public PeerKey(Object first, Object second, Object third) {
        super(first, second, third);
    }
}
