// Stand-in for Flutter's EventChannel.StreamHandler under the name HubPollingService and
// the LoRa streams implement; it is the StreamHandler an EventChannel takes (ht).
package unnamed;

public interface EventStreamHandler extends ht {
    void onListen(Object arguments, ResultCallback2 events);

    @Override
    default void onListen(Object arguments, StreamHandlerSink sink) {
        onListen(arguments, (ResultCallback2) sink);
    }
}
