// Stand-in for the VideoFrameMetadataListener media3 starts with, which does nothing.
package unnamed;

public final class DefaultFrameListener implements FrameListener {
}
