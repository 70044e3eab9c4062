/*
 * Starts or stops a foreground NetworksService and builds the text that describes it.
 * updateService sends the service an intent carrying the network names and a calls flag. It stops
 * the service when there is nothing to keep connected and starts it otherwise, logging failures
 * instead of throwing them. joinNames and buildStatus turn the same inputs into a readable title
 * and body.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.altevio.ghostmessaging.NetworksService;

import java.util.ArrayList;
import java.util.List;

public abstract class NetworksServiceControl {
    public static void updateService(Context ctx, List<String> networkNames, boolean callsOn) {
        Intent i = new Intent(ctx.getApplicationContext(), NetworksService.class)
                .putStringArrayListExtra("names", new ArrayList<>(networkNames))
                .putExtra("calls", callsOn);
        try {
            // With no networks and calls off there is nothing to keep connected, so the same
            // intent is used to stop the service.
            if (networkNames.isEmpty() && !callsOn) {
                ctx.getApplicationContext().stopService(i);
            } else {
                ctx.getApplicationContext().startForegroundService(i);
            }
        } catch (Exception e) {
            // A failed start or stop is written to the dev log under "networks". The message lists
            // the names, plus "calls" when calls are on, joined with " and ".
            DevLog.INSTANCE.appendLog(ctx, "networks", "the service that keeps "
                    + CollectionUtils.joinToString(CollectionUtils.concat(networkNames, callsOn ? AddressFormat.singletonList("calls") : EmptyLists.INSTANCE), " and ", null, null, null, 62)
                    + " connected did not start: " + e.getMessage());
        }

    }

    /**
     * Joins names as natural English: [A, B, C] gives "A, B and C", [A] gives "A", and an empty
     * list gives an empty string.
     */
    public static String joinNames(List<String> names) {
        switch (names.size()) {
            case 0:
                return "";
            case 1:
                return (String)names.get(0);
            default:
                String head = CollectionUtils.joinToString(names.subList(0, names.size() - 1), ", ", null, null, null, 62);
                Object last = CollectionUtils.last(names);
                return new StringBuilder(head).append(" and ").append(last).toString();
        }
    }

    public static FieldValue buildStatus(List<String> networkNames, boolean callsOn) {
        // An empty network list always yields the calls-ready status, whatever callsOn is; callsOn
        // only picks the body text when networks exist.
        if (networkNames.isEmpty()) {
            return new FieldValue("Ready for calls",
                    "A friend's call rings, and their messages come, while Uplink is closed.");
        } else {
            String title = ConcatUtils.join("Connected to ",
                    joinNames(networkNames));
            String text;
            if (callsOn) {
                text = "Calls ring and new messages are told to you as they come.";
            } else {
                text = "New messages are told to you as they come.";
            }

            return new FieldValue(title, text);
        }
    }
}
