package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * "ghostPeers": which of a message's recipients are on Ghost, that is, have sent a text only the
 * app writes (see GhostChecker).
 */
public final class CheckModeCommand {
    private CheckModeCommand() {
    }

    /** The recipients on Ghost, in the order given. */
    public static List checkRecipients(Context context, List addresses) {
        ArrayList onGhost = new ArrayList();
        for (Object address : addresses) {
            if (GhostChecker.hasGhost(context, AddressFormat.listOf(address))) {
                onGhost.add(address);
            }
        }
        return onGhost;
    }
}
