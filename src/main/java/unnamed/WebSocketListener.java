package unnamed;

/** What a WebSocketClient reports, all on its reading thread. */
public interface WebSocketListener {
    void onOpen();

    void onTextMessage(String text);

    void onBinaryMessage(byte[] bytes);

    void onClosed();
}
