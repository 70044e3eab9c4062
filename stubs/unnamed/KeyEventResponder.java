// Stand-in for Flutter's KeyEventChannel.EventResponseHandler (renamed KeyEventResponder): told
// whether the framework handled a key event.
package unnamed;

public class KeyEventResponder {
    public void respond(boolean handled) {
    }
}
