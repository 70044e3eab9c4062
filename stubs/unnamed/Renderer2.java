// Stand-in for media3's track-selection entry (renamed Renderer2): the index of one track of a
// group.
package unnamed;

public class Renderer2 {
    public final int index;

    public Renderer2(int group, Layout layout, int index, Source source, int support) {
        this.index = index;
    }
}
