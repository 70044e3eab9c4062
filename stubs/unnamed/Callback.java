// Stand-in for media3's track-group factory callback (renamed Callback): builds the renderer
// entries of one track group.
package unnamed;

public interface Callback {
    Locale2 build(int group, Layout layout, int[] support);
}
