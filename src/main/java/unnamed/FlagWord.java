/*
 * Int flag word with a kind tag: only the int constructor sets kind 1, and only kind 1 prints its
 * flags as a four-character code.
 */
package unnamed;

public abstract class FlagWord
{
    /**
     * Turns each byte, from high to low, into one char; for example, 0x41424344 gives "ABCD".
     */
    public static String toFourCc(int atom) {
        return "" + (char)(atom >> 24 & 0xFF) + (char)(atom >> 16 & 0xFF) +
            (char)(atom >> 8 & 0xFF) + (char)(atom & 0xFF);
    }

    public final int kind;

    public FlagWord() {
        kind = 0;
    }

    public FlagWord(int flags) {
        kind = 1;
        this.flags = flags;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    /**
     * True only when every requested bit is set, so hasFlags(0) is always true.
     */
    public boolean hasFlags(int flags) {
        return (this.flags & flags) == flags;
    }

    public String toString() {
        switch (kind) {
            case 1:
                return toFourCc(flags);
        }
        return super.toString();
    }

    public int flags;
}
