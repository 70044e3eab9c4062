// Stand-in for several small library holders merged into one class (renamed ValueHolder): a kind
// and three slots.
package unnamed;

import java.util.List;

public class ValueHolder {
    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    public ValueHolder(int kind) {
        this.kind = kind;
    }

    /** media3's PlayerId log-session holder (kind 21): the value, set after construction. */
    public Object value;

    public ValueHolder(int kind, boolean set) {
        this.kind = kind;
    }

    /** media3's WebvttSubtitle: the parsed cues, in first. */
    public ValueHolder(List cues) {
        this.kind = 0;
        this.first = cues;
    }
}
