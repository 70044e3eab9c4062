package unnamed;

/**
 * On the main thread, chosen by kind. Kind 4: a PCM stream was opened ("open"): it becomes the
 * UI's stream, and the call is answered with its sample rate, or null when it could not open.
 */
public final class DispatchTask6 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchTask6(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                RouteInfo stream = (RouteInfo) first;
                MethodResult result = (MethodResult) second;
                AudioRouteHelper.routeInfo = stream;
                result.success(stream != null ? RouteInfo.RATE : null);
                return;
            }
            default:
                throw new IllegalStateException("No task of kind " + kind);
        }
    }
}
