// Stand-in for ML Kit's smart-reply client options.
package unnamed;

public final class AppSettings {
    public final Object options;

    public AppSettings(Object options) {
        this.options = options;
    }
}
