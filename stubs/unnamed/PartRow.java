// Stand-in for kotlin.Triple under another name: a ValueTriple (first, second, third).
package unnamed;

public class PartRow extends ValueTriple {
    public PartRow(Object first, Object second, Object third) {
        super(first, second, third);
    }
}
