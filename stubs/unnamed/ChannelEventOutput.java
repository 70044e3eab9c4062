// Stand-in for Flutter's EventChannel.EventSink under the name HubPollingService keeps it.
package unnamed;

public interface ChannelEventOutput extends ResultCallback2 {
}
