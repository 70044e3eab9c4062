// Stand-in for Flutter's EventChannel.EventSink as a stream handler receives it. The app's own
// name for that type is ResultCallback2.
package unnamed;

public interface StreamHandlerSink extends ResultCallback2 {
}
