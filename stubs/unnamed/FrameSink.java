// Stand-in for media3's VideoSink (renamed FrameSink): the calls a video renderer makes on its sink.
package unnamed;

import android.view.Surface;

import java.util.List;

public interface FrameSink {
    boolean isReady();

    void clearOutputSurface();

    Surface getSurface();

    void setOutputListener(PlayerOutputLayout layout);

    boolean queueFrame(long timestampUs, VideoFrame frame);

    boolean isInputFormatSupported(VideoFormat format);

    void flush(boolean resetPosition);

    void setStreamOffsets(List offsetsUs);

    void reset();

    void release();

    void signalEndOfStream();

    boolean isReadyForFrames();

    void onDisabled();

    void onInputFormatChanged(VideoFormat format, long timestampUs, int startMode, List timestampsUs);

    void setPlaybackSpeed(float speed);

    boolean isReadyToRelease(boolean bufferRequested);

    void setStartPosition(long timeUs);

    void prepare();

    void setRendererListener(FrameListener listener);

    void enable(boolean joining);

    void onStarted();

    void setReleaseMode(int mode);

    void render(long positionUs, long elapsedRealtimeUs) throws RenderException;

    void setOutputSurface(Surface surface, OutputListener listener);
}
