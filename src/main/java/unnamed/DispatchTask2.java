/*
 * A Runnable that holds an integer kind and three untyped values. When run, it casts the values to
 * the types of the chosen branch and does that branch's work: releasing an audio track, starting a
 * font load, attaching a metrics listener, sharing an intent, sending an event map, refreshing a
 * playback controller, switching an audio route, registering a track source, or calling a WebRTC
 * helper. Callers must pair each kind with values of matching types, or run fails with
 * ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioTrack;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.os.Handler;

import com.cloudwebrtc.webrtc.GetUserMediaImpl;
import com.altevio.ghostmessaging.MainActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.Result;

import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;

// Runs one of several captured actions, chosen by kind, with up to three captured values.
public final class DispatchTask2 implements Runnable {
    /**
     * Kinds 0 to 10 each have their own case. Any other value falls to the default branch, which
     * hands a video frame to VideoFileRenderer.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The kind comes last in the parameter list, after the three values it interprets.
     */
    public DispatchTask2(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AudioTrack audioTrack = (AudioTrack) this.first;
                Handler handler = (Handler) this.second;
                ObserverSet observers = (ObserverSet) this.third;
                // The cleanup in finally runs even if flush or release throws, so the reference
                // count is still decremented.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The observer notification is posted only while the handler's looper thread
                    // is still alive.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new DispatchTask5(4, observers));
                    }
                    // The decrement and the shutdown both happen under the shared lock. Two
                    // concurrent releases therefore cannot both observe zero, and the executor is
                    // cleared exactly once.
                    synchronized (ExecutorHolder.lock) {
                        // The last user shuts the shared executor down.
                        if (--ExecutorHolder.refCount == 0) {
                            ExecutorService executorService = ExecutorHolder.executor;
                            // getClass() acts as a null check, so a missing executor fails here
                            // with NullPointerException.
                            executorService.getClass();
                            executorService.shutdown();
                            ExecutorHolder.executor = null;
                        }
                    }
                }
                return;
            }
            case 1:
                // Hands the renderer, latch and listener to a static EglRenderer helper. The same
                // pattern repeats in case 2 with a render listener.
                EglRenderer.f((EglRenderer) this.first, (CountDownLatch) this.second, (EglRenderer.FrameListener) this.third);
                return;
            case 2:
                EglRenderer.b((EglRenderer) this.first, (CountDownLatch) this.second, (EglRenderer.RenderListener) this.third);
                return;
            case 3: {
                EmojiLoaderConfig config = (EmojiLoaderConfig) this.first;
                BcError callback = (BcError) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    // A missing provider becomes a RuntimeException that the catch below turns
                    // into onFailed plus executor shutdown. A failed cast or a failed load start
                    // ends the same way.
                    FontProviderEntry provider = FontProviders.find(config.context);
                    if (provider == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontCompat fontCompat = (FontCompat) provider.fontCompat;
                    // The executor is stored under the font object's own lock before load starts.
                    synchronized (fontCompat.lock) {
                        fontCompat.executor = threadPoolExecutor;
                    }
                    provider.fontCompat.load(new FontLoadCallback(callback, threadPoolExecutor));
                } catch (Throwable throwable) {
                    callback.onFailed(throwable);
                    threadPoolExecutor.shutdown();
                }
                return;
            }
            case 4: {
                Context context = (Context) this.first;
                PlayerImpl playerImpl = (PlayerImpl) this.second;
                PreloadSession preloadSession = (PreloadSession) this.third;
                // The service can be absent. In that case no listener is created and only a
                // warning is logged.
                MediaMetricsManager systemService = (MediaMetricsManager) context.getSystemService("media_metrics");
                MetricsSessionListener listener = null;
                if (systemService != null) {
                    listener = new MetricsSessionListener(context, systemService.createPlaybackSession());
                }
                if (listener == null) {
                    LogUtils.warn("ExoPlayerImpl", "MediaMetricsService unavailable.");
                } else {
                    AnalyticsCollector analytics = playerImpl.analytics;
                    analytics.getClass();
                    analytics.listeners.add(listener);
                    LogSessionId sessionId = listener.playbackSession.getSessionId();
                    // The session id is written under the preload session's monitor. checkState
                    // requires the stored id to still be the "none" value, so attaching a second
                    // session id fails.
                    synchronized (preloadSession) {
                        ValueHolder sessionData = preloadSession.sessionData;
                        sessionData.getClass();
                        LogSessionId previous = (LogSessionId) sessionData.value;
                        LogSessionId none = LogSessionId.LOG_SESSION_ID_NONE;
                        Checks.checkState(SessionIds.isNone(previous));
                        sessionData.value = sessionId;
                    }
                }
                return;
            }
            case 5:
                GetUserMediaImpl.a((GetUserMediaImpl) this.first, (Integer) this.second, (Runnable) this.third);
                return;
            case 6: {
                Context activity = (MainActivity) this.first;
                Intent intent = (Intent) this.second;
                String title = (String) this.third;
                boolean inForeground = MainActivity.inForeground;
                try {
                    // A null title falls back to "Share". Any exception from starting the chooser
                    // is logged rather than propagated.
                    activity.startActivity(Intent.createChooser(intent, title == null ? "Share" : title).addFlags(268435456));
                } catch (Exception exception) {
                    DevLog.INSTANCE.appendLog(activity, "files", "share: " + exception.getMessage());
                }
                return;
            }
            case 7: {
                MainActivity mainActivity = (MainActivity) this.first;
                String address = (String) this.second;
                byte[] bytes = (byte[]) this.third;
                boolean inForeground = MainActivity.inForeground;
                // With no current event sink, the address and bytes are dropped without error.
                ResultCallback2 sink = mainActivity.currentEventSink();
                if (sink != null) {
                    sink.success(MapFactory.of(new FieldValue("type", "netSms"), new FieldValue("address", address), new FieldValue("bytes", bytes)));
                }
                return;
            }
            case 8: {
                PipelineHolder holder = (PipelineHolder) this.first;
                CommandQueue queue = (CommandQueue) this.second;
                DeviceProfileCallback callback = (DeviceProfileCallback) this.third;
                AnalyticsCollector analytics = holder.analytics;
                Locale2 items = queue.getItems();
                Controller controller = analytics.controller;
                PlaybackContext playbackContext = analytics.context;
                playbackContext.getClass();
                // The tracks are always replaced. A new selection and listener are set only when
                // the queue is non-empty, so an empty queue keeps the previous selection and
                // listener.
                controller.tracks = Defaults.copyOf(items);
                if (!items.isEmpty()) {
                    controller.selected = (DeviceProfileCallback) items.get(0);
                    callback.getClass();
                    controller.listener = callback;
                }
                // The controller is created lazily once and then reused. Every run still pushes
                // the player's current state into it through update.
                if (controller.current == null) {
                    controller.current = Controller.create(playbackContext, (Defaults) controller.tracks,
                            (DeviceProfileCallback) controller.selected, (Factory) controller.factory);
                }
                controller.update(((PlayerImpl) playbackContext).current());
                return;
            }
            case 9: {
                RouteInfo previous = (RouteInfo) this.first;
                AudioDeviceInfo device = (AudioDeviceInfo) this.second;
                MethodResult methodResult = (MethodResult) this.third;
                // The previous route is closed before the new one is attempted. If construction
                // fails, no route remains open.
                if (previous != null) {
                    previous.close();
                }
                Object result;
                try {
                    result = new RouteInfo(device);
                } catch (Throwable throwable) {
                    result = ConcatUtils.failure(throwable);
                }
                // A failure captured by ConcatUtils.failure is mapped to a null handle. The posted
                // DispatchTask6 then receives null for a failed switch, paired with the same
                // methodResult.
                RouteInfo handle = (RouteInfo) (!(result instanceof Result.Failure) ? result : null);
                AudioRouteHelper.mainHandler.post(new DispatchTask6(4, handle, methodResult));
                return;
            }
            case 10: {
                SourceHolder holder = (SourceHolder) this.first;
                String trackId = (String) this.second;
                Track track = (Track) this.third;
                SingleResult state = (SingleResult) holder.sourceRef.state;
                TrackDispatcher dispatcher = state.dispatcher;
                // The track id is recorded even when the track has no source. flush runs in both
                // cases.
                state.trackId = trackId;
                RtpInterleavedSource source = track.getSource();
                if (source != null) {
                    DispatcherState dispatcherState = dispatcher.state;
                    int index = track.getIndex();
                    // Sources are keyed by track index. A later track with the same index replaces
                    // the earlier source, and the dirty flag tells the dispatcher to pick up the
                    // change.
                    dispatcherState.sources.map.put(index, source);
                    dispatcher.dirty = true;
                }
                dispatcher.flush();
                return;
            }
            default:
                VideoFileRenderer.d((VideoFileRenderer) this.first, (VideoFrame.I420Buffer) this.second, (VideoFrame) this.third);
                return;
        }
    }
}
