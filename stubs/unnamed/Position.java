// Stand-in for media3's PlaybackInfo (renamed Position): timeline, period and positions.
package unnamed;

public class Position {
    public Timeline timeline;
    public Key key;
    public long requestedPosition;
    public long currentPosition;
}
