// Stand-in for the app's hub client. The hub is a server this project does not have, and the
// source does not show its protocol: a peek answers what the hub was set to say (the console's
// !hub line, or a test), the number of messages waiting and whether the app is online with the
// hub, and no answer (null) while nothing is set, as when the hub cannot be reached.
package unnamed;

import android.content.Context;

public final class HubClient {
    public static volatile Integer waiting;
    public static volatile Boolean online;

    public final Context context;
    public final byte[] identityKey;

    public HubClient(Context context, byte[] identityKey) {
        this.context = context;
        this.identityKey = identityKey;
    }

    /** A (waiting, online) pair, or null; the timeout is in seconds. */
    public Object peek(long timeoutSeconds) {
        Integer count = waiting;
        Boolean appOnline = online;
        return count == null || appOnline == null ? null : new ValuePair(count, appOnline);
    }
}
