// Stand-in for media3's MediaSourceEventListener, with the one event TranslateFetchTask delivers.
package unnamed;

public interface DispatchListener {
    void onEvent(int windowIndex, EventKey periodId, EventData data);
}
