package unnamed;

import android.net.wifi.WifiManager;

/**
 * The LAN lock (GhostCallHandler kind 1): Wi-Fi drops multicast packets unless a lock is held, and
 * friends on the same network are found by multicast. TYPE_TWO is the lock the lock is taken
 * under.
 */
public final class MediaRetryPolicy {
    public static final MediaRetryPolicy TYPE_TWO = new MediaRetryPolicy();
    /** Created on the first "hear" that turns it on, then kept. */
    public static WifiManager.MulticastLock multicastLock;

    private MediaRetryPolicy() {
    }
}
