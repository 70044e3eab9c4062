// Stand-in for media3's VideoFrameMetadataListener (renamed FrameListener).
package unnamed;

public interface FrameListener {
}
