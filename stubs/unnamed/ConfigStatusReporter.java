// Stand-in for ML Kit's reporter of remote-config fetches to a library's event logger.
package unnamed;

public final class ConfigStatusReporter {
    public final int kind;

    public ConfigStatusReporter(int kind, StatusRequest logger) {
        this.kind = kind;
    }
}
