package unnamed;

import android.app.job.JobParameters;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.Uri;
import android.os.Handler;

import com.cloudwebrtc.webrtc.audio.AudioSwitchManager;
import com.cloudwebrtc.webrtc.utils.AnyThreadResult;
import com.cloudwebrtc.webrtc.utils.AnyThreadSink;
import com.altevio.ghostmessaging.DeskService;
import com.altevio.ghostmessaging.HubPeekJob;
import com.altevio.ghostmessaging.MainActivity;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.webrtc.EglRenderer;

/**
 * One Runnable for many small deferred actions. kind picks the case and fixes the types target and
 * argument are cast to, so a mismatched pair fails with ClassCastException only when run.
 */
public final class DispatchRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable2(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        try {
            // Cases 0 to 28 are listed. Any other kind, including 29, falls into the
            // playback-error metrics case.
            switch (this.kind) {
                case 0:
                    AnyThreadResult.b((AnyThreadResult) this.target, this.argument);
                    return;
                case 1:
                    AnyThreadSink.a((AnyThreadSink) this.target, this.argument);
                    return;
                case 2:
                    Group group = (Group) this.target;
                    DispatchRunnable2 next = (DispatchRunnable2) this.argument;
                    ((Closer) group.worker).close();
                    Guard guard = (Guard) group.guard;
                    // Order matters: the worker is closed first, then the guard is released and
                    // next runs while its monitor is still held.
                    synchronized (guard.monitor) {
                        guard.release();
                        next.run();
                    }
                    return;
                case 3:
                    Context context = (Context) this.target;
                    Starter starter = (Starter) this.argument;
                    AudioHolder.manager = (AudioManager) context.getSystemService("audio");
                    starter.start();
                    return;
                case 4:
                    PipelineHost host = (PipelineHost) this.target;
                    PipelineEntry entry = (PipelineEntry) this.argument;
                    Pipeline pipeline = host.pipeline;
                    String tag = MediaUtil.tag;
                    pipeline.owner.sink.enqueue(entry);
                    return;
                case 5:
                    PipelineHost host2 = (PipelineHost) this.target;
                    // This empty block waits for any current holder of the lock to leave and sees
                    // its writes before the event is sent.
                    synchronized (((Lock) this.argument)) {
                    }
                    Pipeline pipeline2 = host2.pipeline;
                    String tag2 = MediaUtil.tag;
                    Recorder recorder2 = pipeline2.owner.recorder;
                    recorder2.sendEvent(recorder2.createEventTime((Key) recorder2.queue.playing), 1013, new NullCheckConsumer(25));
                    return;
                case 6:
                    AudioSwitchManager.a((AudioSwitchManager) this.target, (Class) this.argument);
                    return;
                case 7:
                    Router router = (Router) this.target;
                    AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) this.argument;
                    // Nothing happens unless a route is active and a monitor exists. A device
                    // equal to the selected one sends no update.
                    if (((Active) router.active) != null) {
                        AudioRouteMonitor audioRouteMonitor = ((Engine) ((SessionLink) router.session).target).monitor;
                        if (audioRouteMonitor != null && !audioDeviceInfo.equals(audioRouteMonitor.selectedDevice)) {
                            audioRouteMonitor.selectedDevice = audioDeviceInfo;
                            audioRouteMonitor.onRoutesChanged(AudioRoutes.describe(audioRouteMonitor.context, audioRouteMonitor.policy, audioDeviceInfo));
                            return;
                        }
                        return;
                    }
                    return;
                case 8:
                    Router router2 = (Router) this.target;
                    // The device is read on the calling thread. Case 7 then runs on the router's
                    // handler. A null routed device posts nothing.
                    AudioDeviceInfo routedDevice = ((AudioRouting) this.argument).getRoutedDevice();
                    if (routedDevice != null) {
                        ((Handler) router2.handler).post(new DispatchRunnable2(7, router2, routedDevice));
                        return;
                    }
                    return;
                case 9:
                    Holder holder = (Holder) this.target;
                    StateUpdater updater = (StateUpdater) this.argument;
                    Object apply = updater.apply(holder.state);
                    holder.state = apply;
                    StateNotifier notifier = new StateNotifier(holder, apply, 1);
                    LooperHandler handlerWrapper = (LooperHandler) holder.handler;
                    // The state is replaced even when the looper thread has died. Only the
                    // notification is skipped.
                    if (handlerWrapper.handler.getLooper().getThread().isAlive()) {
                        handlerWrapper.post(notifier);
                        return;
                    }
                    return;
                case 10:
                    ((MethodResult) this.target).success((String) this.argument);
                    return;
                case 11:
                    Loader loader = (Loader) this.target;
                    Uri uri = (Uri) this.argument;
                    loader.pending = false;
                    loader.load(uri);
                    return;
                case 12:
                    TaggedHolder taggedHolder = (TaggedHolder) this.target;
                    Frame frame = (Frame) this.argument;
                    ((VideoRenderer) taggedHolder.secondary).outputLayout.onFrame(frame);
                    return;
                case 13:
                    ArrayList arrayList = (ArrayList) this.target;
                    String str = (String) this.argument;
                    int size = arrayList.size();
                    // Each channel gets its own JSON object with the same mode. An empty list
                    // sends nothing.
                    for (int i3 = 0; i3 < size; i3++) {
                        Object obj3 = arrayList.get(i3);
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("mode", str);
                        ((SecureChannel) obj3).sendEvent("mode", jSONObject);
                    }
                    return;
                case 14:
                    PairingSession hub = (PairingSession) this.target;
                    String str2 = (String) this.argument;
                    SecureChannel secureChannel = hub.connection;
                    // Without a channel the mode change is dropped.
                    if (secureChannel != null) {
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put("mode", str2);
                        secureChannel.sendEvent("mode", jSONObject2);
                        return;
                    }
                    return;
                case 15:
                    PairingServer pairingServer = (PairingServer) this.target;
                    DeskService deskService = (DeskService) this.argument;
                    // Accepts connections until closed becomes true, or until accept throws
                    // IOException (for example when the server socket is closed), which ends the
                    // loop quietly.
                    while (!pairingServer.closed) {
                        try {
                            Socket socket = pairingServer.serverSocket.accept();
                            // At most eight sessions at a time; further connections are closed.
                            if (deskService.activeSessions.size() >= 8) {
                                try {
                                    socket.close();
                                } catch (Exception ignored) {
                                }
                            } else {
                                new DeskClientThread(deskService, (Socket) Objects.requireNonNull(socket)).start();
                            }
                        } catch (IOException ignored) {
                            return;
                        }
                    }
                    return;
                case 16:
                    EglRenderer.a((EglRenderer) this.target, (Runnable) this.argument);
                    return;
                case 17:
                    EglRenderer.d((EglRenderer) this.target, (CountDownLatch) this.argument);
                    return;
                case 18:
                    Tracker tracker = (Tracker) this.target;
                    Update update2 = (Update) this.argument;
                    // pendingOps is decremented first, and state is applied only when it reaches
                    // exactly 0. For example, 3 pending minus an update of 2 leaves 1, so applying
                    // waits.
                    int remainingOps = tracker.pendingOps -= update2.operationCount;
                    if (update2.hasPending) {
                        tracker.pendingPos = update2.pendingValue;
                        tracker.pendingFlag = true;
                    }
                    if (remainingOps == 0) {
                        Timeline timeline = ((Position) update2.state).timeline;
                        boolean isEmpty = tracker.state.timeline.isEmpty();
                        int windowIndex = -1;
                        // Going from a non-empty to an empty timeline clears the reset index and
                        // reset position.
                        if (!isEmpty && timeline.isEmpty()) {
                            tracker.resetIndex = -1;
                            tracker.resetPos = 0L;
                        }
                        if (!timeline.isEmpty()) {
                            List asList = Arrays.asList(((System2) timeline).children);
                            // The new timeline must have one child per tracked period. Children
                            // are assigned to periods in order.
                            Checks.checkState(asList.size() == tracker.periods.size());
                            for (int i4 = 0; i4 < asList.size(); i4++) {
                                ((Period) tracker.periods.get(i4)).timeline = (Timeline) asList.get(i4);
                            }
                        }
                        boolean changed = true;
                        // Long.MIN_VALUE + 1 is what gets reported when no position change is
                        // found.
                        long positionValue = -9223372036854775807L;
                        if (tracker.pendingFlag) {
                            boolean bothEmpty = ((Position) update2.state).timeline.isEmpty() && tracker.state.timeline.isEmpty();
                            boolean equals = ((Position) update2.state).key.equals(tracker.state.key);
                            boolean samePosition = ((Position) update2.state).requestedPosition == tracker.state.currentPosition;
                            // It is not a change when both timelines are empty, or when both the
                            // key and the position match.
                            if (bothEmpty || equals && samePosition) {
                                changed = false;
                            }
                            if (changed) {
                                windowIndex = tracker.currentIndex();
                                if (!timeline.isEmpty() && !((Position) update2.state).key.isNested()) {
                                    Position position = (Position) update2.state;
                                    Key key = position.key;
                                    long requested = position.requestedPosition;
                                    Object uid = key.uid;
                                    Window window = tracker.window;
                                    timeline.fillWindow(uid, window);
                                    // The requested position is shifted by the window offset. For
                                    // example, 5000 requested with an offset of 2000 gives 7000.
                                    // Nested keys and empty timelines use the requested value as
                                    // is.
                                    positionValue = requested + window.offset;
                                } else {
                                    positionValue = ((Position) update2.state).requestedPosition;
                                }
                            }
                        } else {
                            windowIndex = -1;
                            positionValue = -9223372036854775807L;
                            changed = false;
                        }
                        // Cleared before notifying, so a pending request is reported only once.
                        tracker.pendingFlag = false;
                        tracker.notifyState((Position) update2.state, 1, changed, tracker.pendingPos, positionValue, windowIndex);
                        return;
                    }
                    return;
                case 19:
                    String conversation = (String) this.target;
                    String messageId = (String) this.argument;
                    try {
                        GoogleMessagesBridge messagesHelper = GoogleMessagesBridge.instance;
                        // Failures are logged, not rethrown. A missing app context still ends in
                        // an exception.
                        GoogleMessagesBridge.sendRequestWithDefaults(messagesHelper, "read", MapFactory.fromPairs(new ValuePair[]{new ValuePair("conv", conversation), new ValuePair("msg", messageId)}), 4);
                        return;
                    } catch (Exception e3) {
                        DevLog devLog = DevLog.INSTANCE;
                        Context context2 = GoogleMessagesBridge.appContext;
                        if (context2 == null) {
                            Checks.require("app");
                            throw null;
                        }
                        devLog.appendLog(context2, "gmweb", "read " + conversation + ": " + e3.getMessage());
                        return;
                    }
                case 20:
                    Manager manager = (Manager) this.target;
                    Item item = (Item) this.argument;
                    SessionLink session = manager.session;
                    Uri uri2 = item.uri;
                    ((Loader) ((PlaylistTracker) session.target).playlists.loaders.get(uri2)).enable(true);
                    return;
                case 21:
                    HubPeekJob hubPeekJob = (HubPeekJob) this.target;
                    JobParameters jobParameters = (JobParameters) this.argument;
                    int i7 = HubPeekJob.JOB_ID;
                    try {
                        Context applicationContext = hubPeekJob.getApplicationContext();
                        if (applicationContext == null) {
                            throw new NullPointerException();
                        }
                        AppWarmup.warmUp(applicationContext);
                    } catch (Exception ignored) {
                        // The job is finished whether or not the warm-up succeeded.
                    }
                    // false tells the job scheduler not to reschedule this job.
                    hubPeekJob.jobFinished(jobParameters, false);
                    return;
                case 22:
                    ClipboardManager clipboardManager = (ClipboardManager) this.target;
                    ClipData clipData = (ClipData) this.argument;
                    boolean z4 = MainActivity.inForeground;
                    clipboardManager.setPrimaryClip(clipData);
                    return;
                case 23:
                    MethodResult methodResult = (MethodResult) this.target;
                    Object obj6 = this.argument;
                    boolean z5 = MainActivity.inForeground;
                    methodResult.success(obj6);
                    return;
                case 24:
                    MethodResult methodResult2 = (MethodResult) this.target;
                    Exception exc = (Exception) this.argument;
                    boolean z6 = MainActivity.inForeground;
                    String message = exc.getMessage();
                    // An exception without a message falls back to toString for the error text.
                    if (message == null) {
                        message = exc.toString();
                    }
                    methodResult2.error("failed", message, (Object) null);
                    return;
                case 25:
                    MainActivity mainActivity = (MainActivity) this.target;
                    Map map = (Map) this.argument;
                    boolean z7 = MainActivity.inForeground;
                    ResultCallback2 resultCallback2 = mainActivity.currentEventSink();
                    // With no event sink attached, the map is dropped.
                    if (resultCallback2 != null) {
                        resultCallback2.success(map);
                        return;
                    }
                    return;
                case 26:
                    RenderSession renderSession = (RenderSession) this.target;
                    TaggedHolder taggedHolder2 = (TaggedHolder) this.argument;
                    // Only the newest processed result is kept. Each run replaces the previous
                    // one.
                    renderSession.latest.set(renderSession.process(taggedHolder2, renderSession.settings, 0));
                    return;
                case 27:
                    MetricsReporter reporter = (MetricsReporter) this.target;
                    TrackChangeEvent trackChangeEvent = (TrackChangeEvent) this.argument;
                    reporter.session.reportTrackChangeEvent(trackChangeEvent);
                    return;
                case 28:
                    MetricsReporter reporter2 = (MetricsReporter) this.target;
                    NetworkEvent networkEvent = (NetworkEvent) this.argument;
                    reporter2.session.reportNetworkEvent(networkEvent);
                    return;
                default:
                    MetricsReporter reporter3 = (MetricsReporter) this.target;
                    PlaybackErrorEvent playbackErrorEvent = (PlaybackErrorEvent) this.argument;
                    reporter3.session.reportPlaybackErrorEvent(playbackErrorEvent);
                    return;
            }
        } catch (Throwable thrown) {
            // Any Throwable, including checked ones, leaves run unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
