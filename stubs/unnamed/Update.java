// Stand-in for media3's PlaybackInfoUpdate (renamed Update).
package unnamed;

public class Update {
    public int operationCount;
    public int dataType;
    public boolean hasPending;
    public long pendingValue;
    public Object state;
}
