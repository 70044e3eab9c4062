package unnamed;

/**
 * A one-time code found in a message, with the time of that message (ms).
 */
public final class CodeEntry {
    public final long at;
    public final String code;

    public CodeEntry(long at, String code) {
        this.at = at;
        this.code = code;
    }
}
