// Stand-in for media3's MediaLoadData (renamed LoadData).
package unnamed;

public class LoadData {
    public int trackType;
    public Object format;
    public int selectionReason;
}
