// Stand-in for Flutter's EventChannel.EventSink under the name the LoRa streams use: the member the app calls.
package unnamed;

public interface ReadCallback {
    void success(Object event);
}
