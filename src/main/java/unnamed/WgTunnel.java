package unnamed;

/**
 * The app's WireGuard tunnel, known to the backend by its name (at most 15 characters, see
 * BackgroundTask).
 */
public final class WgTunnel {
    public final String name;
    public final int kind;

    public WgTunnel(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }
}
