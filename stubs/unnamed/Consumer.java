// Stand-in for media3's Consumer (renamed Consumer): takes one item.
package unnamed;

public interface Consumer {
    void accept(Object item);
}
