// Stand-in for the size change media3's frame renderer queues (renamed FormatChange).
package unnamed;

public final class FormatChange {
    public final int width;
    public final int height;

    public FormatChange(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
