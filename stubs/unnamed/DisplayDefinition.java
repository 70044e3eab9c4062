// Stand-in for media3 DvbParser's DisplayDefinition: the display size.
package unnamed;

public class DisplayDefinition {
    public final int width;
    public final int height;

    public DisplayDefinition(int width, int height, int horizontalStart, int horizontalEnd, int verticalStart,
                             int verticalEnd) {
        this.width = width;
        this.height = height;
    }
}
