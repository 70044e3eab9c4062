// Stand-in for a library event stream's state that HubPollingService replays (renamed
// EventState): the listening sink and the last value.
package unnamed;

public final class EventState {
    public static ChannelEventOutput sink;
    public static Object lastValue;

    private EventState() {
    }
}
