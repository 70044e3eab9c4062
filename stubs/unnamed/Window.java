// Stand-in for media3's Timeline.Window (renamed Window): the offset of its first period.
package unnamed;

public class Window {
    public long offset;
}
