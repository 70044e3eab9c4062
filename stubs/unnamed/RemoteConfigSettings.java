// Stand-in for ML Kit's remote-config fetch settings. apply() fixes them before a fetch; the
// stand-in has no settings to fix.
package unnamed;

public final class RemoteConfigSettings {
    public final int kind;

    public RemoteConfigSettings(int kind) {
        this.kind = kind;
    }

    public void apply() {
    }
}
