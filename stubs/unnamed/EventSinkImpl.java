// Stand-in for Flutter's EventChannel.EventSink under the name ChatActionsListener casts its sink
// to before keeping it as a ResultCallback2.
package unnamed;

public interface EventSinkImpl extends ResultCallback2 {
}
