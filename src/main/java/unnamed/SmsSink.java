package unnamed;

/**
 * The live receiver of data-SMS frames (Limit.cached). NetSmsReceiver hands each frame to it while
 * the UI listens; with none set, frames are kept in prefs net_sms/kept for netSmsDrain.
 */
public interface SmsSink {
    void accept(String address, byte[] data);
}
