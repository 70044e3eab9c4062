// Stand-in for media3 DvbParser's DisplayDefinition: the display size and window.
package unnamed;

public class DisplayDefinition {
    public final int width;
    public final int height;
    public final int horizontalStart;
    public final int horizontalEnd;
    public final int verticalStart;
    public final int verticalEnd;

    public DisplayDefinition(int width, int height, int horizontalStart, int horizontalEnd, int verticalStart,
                             int verticalEnd) {
        this.width = width;
        this.height = height;
        this.horizontalStart = horizontalStart;
        this.horizontalEnd = horizontalEnd;
        this.verticalStart = verticalStart;
        this.verticalEnd = verticalEnd;
    }
}
