// Stand-in for media3 VobsubParser's CueBuilder: the palette and plane size read from the IDX.
package unnamed;

public class VobsubCueBuilder {
    public int[] palette;
    public int planeWidth;
    public int planeHeight;
    public boolean hasPlane;
}
