// Stand-in for media3's Consumer (androidx.media3.common.util.Consumer).
package unnamed;

public interface ObjectConsumer {
    void accept(Object value);
}
