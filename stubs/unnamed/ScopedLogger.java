// Stand-in for ML Kit's GmsLogger: a log tag and a message prefix.
package unnamed;

public final class ScopedLogger {
    public final String tag;
    public final String prefix;

    public ScopedLogger(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix;
    }
}
