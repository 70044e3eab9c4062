// Stand-in for io.flutter.plugin.common.EventChannel: a named stream on an engine's messenger.
package unnamed;

public final class EventChannel {
    public final Messenger messenger;
    public final String name;

    public EventChannel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(ht handler) {
        messenger.setStreamHandler(name, handler);
    }
}
