// Stand-in for media3's VideoFrameReleaseHelper as the sink drives it (renamed DisplayController).
package unnamed;

public interface DisplayController {
    void reset();

    void onFrame(int startMode);
}
