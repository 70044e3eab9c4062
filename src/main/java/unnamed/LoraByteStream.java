package unnamed;

/**
 * The stream of bytes from the LoRa board (channel loraBytes): the UI's sink becomes the reader's
 * listener. These are ServiceFactory's stream-handler methods; the rest of that class is library
 * code outside the build.
 */
public final class LoraByteStream implements EventStreamHandler {
    @Override
    public void onCancel(Object obj) {
        // readListener is static, shared by every instance.
        LoraUsbManager.readListener = null;
    }

    @Override
    public void onListen(Object obj, ResultCallback2 events) {
        LoraUsbManager.readListener = (ReadCallback) events;
    }
}
