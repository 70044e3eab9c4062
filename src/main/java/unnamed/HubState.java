package unnamed;

import android.content.Context;

/**
 * The app's contact with its hub, as the hub peek (HubPollingService.checkAndNotify) reads it.
 */
public final class HubState {
    /** When the app last reached the hub (SystemClock.elapsedRealtime). */
    public static volatile long lastContactAt;

    private HubState() {
    }

    /** The channel a hub notice goes to: the texts' channel, made if it is not there yet. */
    public static String channelId(Context context) {
        MessageNotifier.ensureChannels(context);
        return MessageNotifier.getMessageSoundChannel(context);
    }
}
