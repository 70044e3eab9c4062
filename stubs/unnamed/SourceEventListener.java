// Stand-in for media3's MediaSourceEventListener (renamed SourceEventListener) as the dispatcher
// tells it of a load's media data.
package unnamed;

public interface SourceEventListener {
    void onLoadEvent(int windowIndex, PeriodId periodId, LoadData loadData);
}
