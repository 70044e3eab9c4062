// Stand-in for media3's track-selection entry (renamed Renderer2): one track of a group and its
// support.
package unnamed;

public class Renderer2 {
    public final int group;
    public final Layout layout;
    public final int index;
    public final Source source;
    public final int support;

    public Renderer2(int group, Layout layout, int index, Source source, int support) {
        this.group = group;
        this.layout = layout;
        this.index = index;
        this.source = source;
        this.support = support;
    }
}
