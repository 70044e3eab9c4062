// Stand-in for io.flutter.plugin.common.MethodChannel: a named channel on an engine's messenger.
package unnamed;

public final class CallChannel {
    public final Messenger messenger;
    public final String name;

    public CallChannel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    // invokeMethod: a call from the app to the UI. The app passes no callback for an answer.
    public void send(String method, Object arguments, Object callback) {
        messenger.invoke(name, method, arguments);
    }
}
