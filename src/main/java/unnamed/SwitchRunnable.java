/*
 * Packs many small jobs into one Runnable, chosen by an integer code and run against a single
 * target object. The constructors fix the code and target, and run casts the target to whatever
 * type that code expects. A code paired with the wrong target type therefore fails with
 * ClassCastException only when the task runs. Codes above 28, and any negative code, fall through
 * to quitting a HandlerThread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.os.Trace;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cloudwebrtc.webrtc.record.FrameCapturer;
import com.altevio.ghostmessaging.MainActivity;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.MappedByteBuffer;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.webrtc.EglBase;
import org.webrtc.EglBase10Impl;
import org.webrtc.EglBase14Impl;
import org.webrtc.EglRenderer;
import org.webrtc.VideoFrame;

public final class SwitchRunnable implements Runnable {
    public final int type;
    public final Object target;

    // Always runs the player-host task; the index argument is not used.
    public SwitchRunnable(PlayerHost playerHost, int i) {
        this.type = 14;
        this.target = playerHost;
    }

    /**
     * The caller must pair the code with a target of the type that run casts it to for that code.
     */
    public SwitchRunnable(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    public SwitchRunnable(PlayerHost playerHost, PlaybackMessage playbackMessage) {
        // The host argument is not stored; only the message is kept as the target.
        this.type = 15;
        this.target = playbackMessage;
    }

    /**
     * Has no effect; code 17 runs it.
     */
    private final void reset() {
        return;
    }

    /**
     * Loads an emoji font for the config target and reports the result to the config's callback
     * under its lock. Each outcome is followed by cleanUp.
     */
    private final void loadEmojiTypeface() {
        FontLoaderConfig config = (FontLoaderConfig) this.target;
        synchronized (config.lock) {
            // If no callback is registered, nothing is loaded.
            if (config.callback == null) {
                return;
            }
        }

        try {
            FontResult fontsResult = config.fetchFont();
            String str;
            if (fontsResult.resultCode == 2) {
                synchronized (config.lock) {
                }
            }

            // Any nonzero result code becomes an exception, which the catch below turns into
            // onFailure.
            if (fontsResult.resultCode != 0) {
                str = "fetchFonts result is not OK. (";
                throw new RuntimeException(str + fontsResult.resultCode + ")");
            } else {
                EmojiRepository emojiRepository;
                try {
                    // The trace sections are nested, and each finally closes only its own section.
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                    Typeface typeface = TypefaceBuilder.create(config.context, new FontResult[]{fontsResult}, 0);
                    MappedByteBuffer mappedByteBuffer = FontFileOpener.open(config.context, fontsResult.uri);
                    // Both the mapped font file and the typeface are required; if either is
                    // missing, the load fails.
                    if (mappedByteBuffer != null && typeface != null) {
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            emojiRepository = new EmojiRepository(typeface, MetadataReader.read(mappedByteBuffer));
                        } finally {
                            Trace.endSection();
                        }

                    } else {
                        throw new RuntimeException("Unable to open file.");
                    }
                } finally {
                    Trace.endSection();
                }

                // The callback is read again under the lock rather than reusing the earlier check.
                // An exception thrown by onSuccess also lands in the catch below.
                synchronized (config.lock) {
                    ResultCallback callback = config.callback;
                    if (callback != null) {
                        callback.onSuccess(emojiRepository);
                    }
                }

                config.cleanUp();
            }
        } catch (Throwable error) {
            synchronized (config.lock) {
                ResultCallback callback = config.callback;
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            config.cleanUp();
        }

    }

    @Override
    public final void run() {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((ResultSink) obj).notImplemented();
                return;
            case 1:
                // Under the lock, this counts down one pending item unless the task has been
                // stopped. Reaching exactly zero flushes. Going below zero records an
                // IllegalStateException as the error instead, so 1 becomes 0 and flushes, while 0
                // becomes -1 and records the error.
                CountdownTask countdownTask = (CountdownTask) obj;
                synchronized (countdownTask.lock) {
                    if (!countdownTask.stopped) {
                        countdownTask.pendingCount--;
                        if (countdownTask.pendingCount <= 0) {
                            if (countdownTask.pendingCount < 0) {
                                IllegalStateException exception = new IllegalStateException();
                                synchronized (countdownTask.lock) {
                                    countdownTask.error = exception;
                                    return;
                                }
                            } else {
                                countdownTask.flush();
                            }
                        }
                    }
                }
                return;
            case 2:
                // Unregisters the USB permission receiver from the context it was registered with.
                ReceiverRegistration registration = (ReceiverRegistration) obj;
                ((Context) registration.context).unregisterReceiver((UsbPermissionReceiver) registration.receiver);
                return;
            case 3:
                UsbPermissionReceiver usbPermissionReceiver = (UsbPermissionReceiver) obj;
                // Applies the delegate only while the registration still reports itself as
                // registered.
                if (((ReceiverRegistration) usbPermissionReceiver.registration).registered) {
                    ((ServiceHost) usbPermissionReceiver.host).delegate.apply(3, false);
                    return;
                }
                return;
            case 4:
                ((ObserverSet) obj).dispatch(-1, new RecorderDispatcher(6));
                return;
            case 5:
                PlayerController playerController = (PlayerController) obj;
                // The event is sent before the listeners are released, so listeners still receive
                // it.
                playerController.sendEvent(playerController.currentEventTime(), 1028, new NullCheckConsumer(18));
                playerController.listeners.release();
                return;
            case 6:
                PlaybackTracker playbackTracker = (PlaybackTracker) obj;
                // After 300000 ms of idle time the state is marked timed out. The counter is reset
                // so the flag is set once for each time the threshold is crossed.
                if (playbackTracker.idleTimeMs >= 300000) {
                    ((PlayerState) playbackTracker.holder.value).timedOut = true;
                    playbackTracker.idleTimeMs = 0L;
                }
                return;
            case 7:
                ((VideoRenderer) obj).outputLayout.refresh();
                return;
            case 8:
                EglBase10Impl.EglConnection.b((EglBase10Impl.EglConnection) obj);
                return;
            case 9:
                EglBase14Impl.EglConnection.a((EglBase14Impl.EglConnection) obj);
                return;
            case 10:
                EglRenderer.h((EglRenderer) obj);
                return;
            case 11:
                ((EglBase.EglConnection) obj).release();
                return;
            case 12:
                StartGate startGate = (StartGate) obj;
                // Fires only if a start is pending and none is running. Both flags are set before
                // launch, so a repeat run during the launch does nothing.
                if (!startGate.running && startGate.scheduled) {
                    startGate.scheduled = false;
                    startGate.running = true;
                    startGate.launch();
                    return;
                }
                return;
            case 13:
                AudioHost audioHost = (AudioHost) obj;
                SessionState sessionState = audioHost.sessionState;
                Context context = audioHost.context;
                String str = ConstUtils.tag;
                int generateAudioSessionId = AudioSessions.getAudioManager(context).generateAudioSessionId();
                // AudioManager.generateAudioSessionId returns -1 on failure, and that is stored as
                // 0.
                Integer sessionId = Integer.valueOf(generateAudioSessionId == -1 ? 0 : generateAudioSessionId);
                sessionState.sessionId = sessionId;
                DispatchTask4 task = new DispatchTask4(sessionState, sessionId, 0);
                LooperHandler looperHandler = (LooperHandler) sessionState.handler;
                // The follow-up task is posted only if the handler's looper thread is still alive;
                // otherwise it is dropped.
                if (looperHandler.handler.getLooper().getThread().isAlive()) {
                    looperHandler.post(task);
                }
                return;
            case 14:
                PlayerController hostController = ((PlayerHost) obj).controller;
                hostController.sendEvent(hostController.currentEventTime(), 1034, new NullCheckConsumer(10));
                return;
            case 15:
                PlaybackMessage playbackMessage = (PlaybackMessage) obj;
                try {
                    synchronized (playbackMessage) {
                    }
                    try {
                        // markProcessed runs in finally, so the message is marked done even if the
                        // handler throws. A PlaybackFailure is logged and rethrown unchecked.
                        playbackMessage.target.handleMessage(playbackMessage.messageType, playbackMessage.payload);
                    } finally {
                        playbackMessage.markProcessed(true);
                    }
                    return;
                } catch (PlaybackFailure e) {
                    LogUtils.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }
            case 16:
                TaskCallable taskCallable = (TaskCallable) obj;
                ChannelHolder localCopy = (ChannelHolder) taskCallable.argument;
                ((FlutterJNI) localCopy.jni).prefetchDefaultFontManager();
                return;
            case 17:
                reset();
                return;
            case 18:
                loadEmojiTypeface();
                return;
            case 19:
                FrameCapturer.a((FrameCapturer) obj);
                return;
            case 20:
                ((RecorderHost) obj).finish();
                return;
            case 21:
                ((VideoFrame.I420Buffer) obj).release();
                return;
            case 22:
                // With no write listener, the string is kept in lastMessage, which holds only the
                // most recent one.
                String str2 = (String) obj;
                ReadCallback usbEventSink = LoraUsbManager.writeListener;
                if (usbEventSink != null) {
                    usbEventSink.success(str2);
                    return;
                } else {
                    LoraUsbManager.lastMessage = str2;
                    return;
                }
            case 23:
                // With no read listener, the bytes are dropped.
                byte[] bArr = (byte[]) obj;
                ReadCallback usbReadSink = LoraUsbManager.readListener;
                if (usbReadSink != null) {
                    usbReadSink.success(bArr);
                    return;
                }
                return;
            case 24:
                Map<String, ? extends Object> data = (Map<String, ? extends Object>) obj;
                ResultCallback2 sink = MainActivity.activeEventSink;
                if (sink != null) {
                    // The singleton map cannot be changed, so it is copied first. Because data is
                    // added afterwards, a "type" key in data replaces "open".
                    Map event = Collections.singletonMap("type", "open");
                    event = new LinkedHashMap(event);
                    event.putAll(data);
                    sink.success(event);
                    return;
                }
                return;
            case 25:
                ListenerHolder listenerHolder = (ListenerHolder) obj;
                // If the listener is no longer available, nothing is updated.
                NetworkListener networkListener = (NetworkListener) listenerHolder.listenerRef.get();
                if (networkListener != null) {
                    int b = listenerHolder.monitor.networkType();
                    NetworkState networkState = networkListener.state;
                    synchronized (networkState) {
                        int i2 = networkState.networkType;
                        // Updates only when the stored type is unset (0) or resetOnChange is on,
                        // and the type changed or no country code is known yet.
                        if ((i2 == 0 || networkState.resetOnChange) && (i2 != b || networkState.countryCode == null)) {
                            networkState.networkType = b;
                            // For types 1, 0 and 8 the new type is stored, but the estimate and
                            // the samples are left untouched.
                            if (b == 1) {
                                return;
                            }
                            if (b == 0) {
                                return;
                            }
                            if (b == 8) {
                                return;
                            }
                            // The country comes from the telephony network ISO code. It falls back
                            // to the default locale's country when there is no context, no
                            // TelephonyManager or an empty ISO code.
                            if (networkState.countryCode == null) {
                                Context context2 = networkState.context;
                                String deviceTag = ConstUtils.tag;
                                if (context2 != null) {
                                    TelephonyManager m = (TelephonyManager) context2.getSystemService("phone");
                                    if (m != null) {
                                        String networkCountryIso = m.getNetworkCountryIso();
                                        if (!TextUtils.isEmpty(networkCountryIso)) {
                                            networkState.countryCode = CountryCodes.normalize(networkCountryIso);
                                        } else {
                                            networkState.countryCode = CountryCodes.normalize(Locale.getDefault().getCountry());
                                        }
                                    } else {
                                        networkState.countryCode = CountryCodes.normalize(Locale.getDefault().getCountry());
                                    }
                                } else {
                                    networkState.countryCode = CountryCodes.normalize(Locale.getDefault().getCountry());
                                }
                            }

                            networkState.bitrateEstimate = networkState.initialBitrateFor(b);
                            networkState.clock.getClass();
                            long d = SystemClock.elapsedRealtime();
                            // Elapsed time counts only while streams are active; otherwise 0 is
                            // reported with the pending bytes.
                            int i3 = networkState.activeStreams > 0 ? (int) (d - networkState.sampleStartTime) : 0;
                            networkState.reportBandwidth(networkState.sampleBytes, i3, networkState.bitrateEstimate);
                            // Starts a fresh sample window and empties the sample cache, so the
                            // new network type starts its estimate from scratch.
                            networkState.sampleStartTime = d;
                            networkState.sampleBytes = 0L;
                            networkState.totalBytes = 0L;
                            networkState.totalElapsed = 0L;
                            EventCache eventCache2 = networkState.samples;
                            eventCache2.entries.clear();
                            eventCache2.sortOrder = -1;
                            eventCache2.totalWeight = 0;
                            eventCache2.recycledCount = 0;
                            return;
                        } else {
                            return;
                        }
                    }
                }
                return;
            case 26:
                ((io.flutter.plugin.platform.c) obj).h(false);
                return;
            case 27:
                ((CounterHolder) obj).count--;
                return;
            case 28:
                LifecycleOwnerImpl processLifecycleOwner = (LifecycleOwnerImpl) obj;
                LifecycleHub lifecycle = processLifecycleOwner.lifecycleRegistry;

                // The pause check runs first, so when both counts are 0, ON_PAUSE and ON_STOP are
                // both dispatched in this one run.
                if (processLifecycleOwner.resumedActivities == 0) {
                    processLifecycleOwner.isStopped = true;
                    lifecycle.handleEvent(LifecycleEvent.ON_PAUSE);
                }

                // ON_STOP is dispatched only if no activity is started and the pause step has
                // already set isStopped.
                if (processLifecycleOwner.startedActivities == 0 && processLifecycleOwner.isStopped) {
                    lifecycle.handleEvent(LifecycleEvent.ON_STOP);
                    processLifecycleOwner.isPaused = true;
                }
                return;
            default:
                ((HandlerThread) obj).quit();
                return;
        }
    }
}
