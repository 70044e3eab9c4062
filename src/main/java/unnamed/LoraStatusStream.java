package unnamed;

/**
 * The LoRa board's status stream (channel loraStatus): "attached" and "detached", the last one kept
 * while nobody listens. These are MulticastLockHolder's stream-handler methods; the rest of that
 * class is library code outside the build.
 */
public final class LoraStatusStream implements EventStreamHandler {
    /**
     * Stores the listener before replaying, then delivers any buffered lastMessage once. Clearing it
     * afterwards keeps a later listener from receiving it again.
     */
    @Override
    public void onListen(Object arguments, ResultCallback2 obj) {
        ReadCallback listener = LoraUsbManager.writeListener = (ReadCallback) obj;
        String lastMessage = LoraUsbManager.lastMessage;
        if (lastMessage != null) {
            listener.success(lastMessage);
        }
        LoraUsbManager.lastMessage = null;
    }

    /**
     * Only detaches the listener; a buffered lastMessage is left in place.
     */
    @Override
    public void onCancel(Object arguments) {
        LoraUsbManager.writeListener = null;
    }
}
