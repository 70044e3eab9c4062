/*
 * Answers platform method-channel calls by branching on the kind fixed at construction, then on
 * the method name, and replies through the result sink with success, error or notImplemented.
 * Kinds 0 to 3 keep process-wide state in static fields of ConfigFactory, MediaRetryPolicy,
 * SpeechRecognitionState and LoraUsbManager; media playback, the multicast lock and USB writes run
 * inside synchronized blocks on those singletons. Kind 4 passes the whole call to P2pCore. Every
 * other kind starts named background threads for transcription and decoding, and the tasks on
 * those threads receive the sink to reply later.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.altevio.ghostmessaging.P2pCore;

import java.util.ArrayList;

import kotlin.Result;

/**
 * Method-channel handler; the kind selects which service the calls go to.
 */
public final class GhostCallHandler implements Closeable2 {
    // 0 asset sounds, 1 LAN multicast lock, 2 live captions, 3 LoRa USB, 4 P2P core, any other kind transcription and decoding
    public final int kind;
    public final Context context;

    public GhostCallHandler(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void onMethodCall(Arguments arguments, ResultSink sink) {
        // Each branch ends in return, so exactly one service answers a call; for kinds other than
        // 4 an unknown method name gets notImplemented.
        switch (kind) {
            case 0: {
                Context context = this.context;
                String method = arguments.method;
                // play stops any current sound, then opens the asset and starts a new MediaPlayer;
                // it replies true on success and false on any failure inside the lock, never with
                // an error.
                if (method.equals("play")) {
                    ConfigFactory configFactory = ConfigFactory.instance;
                    String asset = (String) arguments.argument("asset");
                    if (asset == null) {
                        asset = "";
                    }
                    Boolean played;
                    // Holding the ConfigFactory instance's monitor makes stop-then-start a single
                    // step against other play calls, which take the same lock.
                    synchronized (configFactory) {
                        configFactory.stopPlayback();
                        Object result;
                        try {
                            // The asset name is first mapped to a key by the injector's loader; a
                            // missing asset makes openFd throw, and the outer catch turns that
                            // into a false reply.
                            String lookupKey = ((AssetLookup) Injector.instance().loader).lookupKey(asset);
                            AssetFileDescriptor descriptor = context.getAssets().openFd(lookupKey);
                            MediaPlayer player = null;
                            try {
                                player = new MediaPlayer();
                                player.setAudioAttributes(new AudioAttributes.Builder().setUsage(1)
                                        .setContentType(1).build());
                                player.setDataSource(descriptor.getFileDescriptor(),
                                        descriptor.getStartOffset(), descriptor.getLength());
                                player.setOnCompletionListener(new PlaybackCompletionListener(0));
                                player.prepare();
                                player.start();
                                // The player is stored in ConfigFactory.player only after start
                                // returns, so a failed setup leaves no half-built player there.
                                ConfigFactory.player = player;
                            } catch (Throwable t) {
                                // On failure the new player is released and the descriptor closed
                                // through CloseUtils.closeFinally with the original throwable,
                                // then rethrown so the outer catch records it as a Result.Failure.
                                if (player != null) {
                                    player.release();
                                }
                                CloseUtils.closeFinally(descriptor, t);
                                throw t;
                            }
                            // On success the descriptor is closed once the player has started; it
                            // is not kept for the player's lifetime.
                            descriptor.close();
                            result = Boolean.TRUE;
                        } catch (Throwable t) {
                            result = new Result.Failure(t);
                        }
                        // A Result.Failure maps to FALSE; anything else is the TRUE set above.
                        played = (Boolean) (result instanceof Result.Failure ? Boolean.FALSE : result);
                    }
                    ((CallbackClient) sink).success(played);
                } else if (method.equals("stop")) {
                    // stop replies with null rather than a boolean.
                    ConfigFactory.instance.stopPlayback();
                    ((CallbackClient) sink).success(null);
                } else {
                    ((CallbackClient) sink).notImplemented();
                }
                return;
            }
            case 1: {
                Context context = this.context;
                if (arguments.method.equals("hear")) {
                    MediaRetryPolicy mediaRetryPolicy = MediaRetryPolicy.TYPE_TWO;
                    // on is compared with Boolean.TRUE through Checks.equal; any value that does
                    // not compare equal takes the release path.
                    boolean on = Checks.equal(arguments.argument("on"), Boolean.TRUE);
                    boolean held = true;
                    // The MediaRetryPolicy.TYPE_TWO monitor guards creation and use of the single
                    // static multicast lock.
                    synchronized (mediaRetryPolicy) {
                        try {
                            if (on) {
                                WifiManager.MulticastLock lock = MediaRetryPolicy.multicastLock;
                                // The lock is created once and reused; it is not reference
                                // counted, so a single release undoes any number of acquires.
                                if (lock == null) {
                                    Object systemService = context.getSystemService("wifi");
                                    lock = ((WifiManager) systemService).createMulticastLock("ghost-lan");
                                    lock.setReferenceCounted(false);
                                    MediaRetryPolicy.multicastLock = lock;
                                }
                                // The isHeld checks keep repeated on or off calls from acquiring
                                // or releasing again.
                                if (!lock.isHeld()) {
                                    lock.acquire();
                                }
                            } else {
                                WifiManager.MulticastLock lock = MediaRetryPolicy.multicastLock;
                                if (lock != null && lock.isHeld()) {
                                    lock.release();
                                }
                            }
                        } catch (Exception e) {
                            // Lock failures are ignored; the reply reports the lock's current state.
                        }
                        // Example: when no lock has ever been created, an off call skips the
                        // release and replies false.
                        WifiManager.MulticastLock lock = MediaRetryPolicy.multicastLock;
                        if (lock == null || !lock.isHeld()) {
                            held = false;
                        }
                    }
                    ((CallbackClient) sink).success(held);
                } else {
                    ((CallbackClient) sink).notImplemented();
                }
                return;
            }
            case 2: {
                Context context = this.context;
                switch (arguments.method) {
                    case "available":
                        ((CallbackClient) sink).success(SpeechUtils.hasOnDeviceRecognizer(context));
                        return;
                    case "start": {
                        // The language is stored before the checks, so it changes even when start
                        // replies false.
                        SpeechRecognitionState.language = (String) arguments.argument("language");
                        Context appContext = SpeechRecognitionState.appContext;
                        boolean started = true;
                        // Availability is checked against SpeechRecognitionState.appContext, not
                        // this handler's context; with no stored app context, start replies false.
                        if (appContext == null || !SpeechUtils.hasOnDeviceRecognizer(appContext)) {
                            started = false;
                        } else if (!SpeechRecognitionState.listening) {
                            SpeechRecognitionState.listening = true;
                            // The queue is emptied before the capture thread starts, so the new
                            // thread does not see entries left from an earlier session.
                            SpeechRecognitionState.audioQueue.clear();
                            ThreadStarter.startNamedThread("ghost-captions", new MultiSourceProvider(5));
                            SpeechRecognitionState.mainHandler.post(new MainThreadAction(12));
                        }
                        ((CallbackClient) sink).success(started);
                        return;
                    }
                    case "muted":
                        // muted only sets the cancelled flag and always replies true.
                        SpeechRecognitionState.cancelled = Checks.equal(arguments.argument("on"), Boolean.TRUE);
                        ((CallbackClient) sink).success(Boolean.TRUE);
                        return;
                    case "stop":
                        // stop clears listening before posting MainThreadAction(11), and it
                        // replies true even when nothing was running.
                        SpeechRecognitionState.listening = false;
                        SpeechRecognitionState.mainHandler.post(new MainThreadAction(11));
                        ((CallbackClient) sink).success(Boolean.TRUE);
                        return;
                }
                ((CallbackClient) sink).notImplemented();
                return;
            }
            case 3: {
                Context context = this.context;
                switch (arguments.method) {
                    // Each device becomes a map with name, the device name, and label, the
                    // non-null manufacturer and product names joined by a space. An empty join
                    // falls back to the device name; for example, manufacturer null and product
                    // "Board" give label "Board".
                    case "list": {
                        LoraUsbManager loraUsbManager = LoraUsbManager.INSTANCE;
                        ArrayList devices = LoraUsbManager.listLoraDevices(context);
                        ArrayList entries = new ArrayList(CapacityUtil.estimateCapacity(devices));
                        int size = devices.size();
                        for (int index = 0; index < size; index++) {
                            UsbDevice usbDevice = (UsbDevice) devices.get(index);
                            String deviceName = usbDevice.getDeviceName();
                            FieldValue nameField = new FieldValue("name", deviceName);
                            String[] parts = new String[2];
                            parts[0] = usbDevice.getManufacturerName();
                            parts[1] = usbDevice.getProductName();
                            String label = CollectionUtils.joinToString(ByteUtils.filterNonNull(parts), " ", null, null, null, 62);
                            if (label.length() == 0) {
                                label = usbDevice.getDeviceName();
                            }
                            entries.add(MapFactory.mapOf(nameField, new FieldValue("label", label)));
                        }
                        ((CallbackClient) sink).success(entries);
                        return;
                    }
                    case "open": {
                        LoraUsbManager loraUsbManager = LoraUsbManager.INSTANCE;
                        ArrayList devices = LoraUsbManager.listLoraDevices(context);
                        // Only the first listed board is opened; with none plugged in the reply is
                        // error code "none".
                        Object firstDevice = CollectionUtils.firstOrNull(devices);
                        if (firstDevice == null) {
                            ((CallbackClient) sink).error("none", "No LoRa board is plugged in", null);
                            return;
                        }
                        UsbDevice usbDevice = (UsbDevice) firstDevice;
                        Object systemService = context.getSystemService("usb");
                        UsbManager usbManager = (UsbManager) systemService;
                        // When permission is already granted, LoraUsbManager opens the device now
                        // and replies through the sink; otherwise the sink goes to a
                        // UsbPermissionReceiver registered for the permission action below.
                        if (usbManager.hasPermission(usbDevice)) {
                            loraUsbManager.openDevice(usbManager, usbDevice, (MethodReply) sink);
                            return;
                        }
                        UsbPermissionReceiver usbPermissionReceiver = new UsbPermissionReceiver(usbManager, usbDevice, (MethodReply) sink);
                        IntentFilter intentFilter = new IntentFilter("com.example.ghostmessaging.LORA_USB_PERMISSION");
                        // From API level 33 the registerReceiver overload that takes a flags
                        // argument is used; lower levels use the two-argument form.
                        int sdk = Build.VERSION.SDK_INT;
                        if (sdk >= 33) {
                            context.registerReceiver(usbPermissionReceiver, intentFilter, 4);
                        } else {
                            context.registerReceiver(usbPermissionReceiver, intentFilter);
                        }
                        Intent intent = new Intent("com.example.ghostmessaging.LORA_USB_PERMISSION");
                        // setPackage makes the permission broadcast explicit to this app's
                        // package, where the receiver above is registered.
                        intent.setPackage(context.getPackageName());
                        // The PendingIntent flags depend on the API level: an extra flag from
                        // level 31, none below it.
                        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, sdk >= 31 ? 33554432 : 0);
                        usbManager.requestPermission(usbDevice, broadcast);
                        return;
                    }
                    case "write": {
                        byte[] bytes = (byte[]) arguments.argument("bytes");
                        if (bytes == null) {
                            ((CallbackClient) sink).error("args", "no bytes", null);
                            return;
                        }
                        LoraUsbManager loraUsbManager = LoraUsbManager.INSTANCE;
                        // written becomes true only when both a connection and outEndpoint exist,
                        // and a failed transfer sets it back to false.
                        boolean written = false;
                        synchronized (loraUsbManager) {
                            UsbDeviceConnection connection = LoraUsbManager.connection;
                            if (connection != null) {
                                UsbEndpoint endpoint = LoraUsbManager.outEndpoint;
                                if (endpoint != null) {
                                    written = true;
                                    // An empty bytes array skips the loop and replies true.
                                    int offset = 0;
                                    // Send in packets of at least 64 bytes until everything is out or a transfer fails
                                    while (offset < bytes.length) {
                                        int length = bytes.length;
                                        int maxPacketSize = endpoint.getMaxPacketSize();
                                        // Example: 200 bytes on an endpoint reporting 32 go out as
                                        // chunks of 64, 64, 64 and 8 when every transfer is
                                        // complete.
                                        if (maxPacketSize < 64) {
                                            maxPacketSize = 64;
                                        }
                                        byte[] chunk = ByteUtils.copyRangeBytes(bytes, offset, Math.min(length, maxPacketSize + offset));
                                        // Each bulk transfer waits at most 1000 ms. A zero or
                                        // negative count ends the loop with a false reply, even if
                                        // earlier chunks were sent. The offset advances by the
                                        // bytes actually sent, so after a short transfer the next
                                        // chunk starts with the unsent remainder.
                                        int transferred = connection.bulkTransfer(endpoint, chunk, chunk.length, 1000);
                                        if (transferred <= 0) {
                                            written = false;
                                            break;
                                        }
                                        offset += transferred;
                                    }
                                }
                            }
                        }
                        ((CallbackClient) sink).success(written);
                        return;
                    }
                    case "close":
                        // close replies true once closeDevice returns, whether or not a board was
                        // open.
                        LoraUsbManager.INSTANCE.closeDevice();
                        ((CallbackClient) sink).success(Boolean.TRUE);
                        return;
                }
                ((CallbackClient) sink).notImplemented();
                return;
            }
            case 4: {
                // P2pCore answers the whole call, replying through the sink cast to ChannelResult.
                P2pCore.handleCall(this.context, arguments, (ChannelResult) sink);
                return;
            }
            default: {
                Context context = this.context;
                Handler handler = SpeechUtils.mainHandler;
                switch (arguments.method) {
                    case "transcribe": {
                        Object pathArgument = arguments.argument("path");
                        // getClass throws NullPointerException when path is missing, so the call
                        // fails here before any thread starts instead of replying with an error.
                        pathArgument.getClass();
                        String path = (String) pathArgument;
                        Integer track = (Integer) arguments.argument("track");
                        String language = (String) arguments.argument("language");
                        // Without an on-device recognizer the reply is error code "unavailable";
                        // otherwise TranscribeTask runs on its own thread with the sink and
                        // replies when done, and a missing track becomes 0.
                        if (!SpeechUtils.hasOnDeviceRecognizer(context)) {
                            ((CallbackClient) sink).error("unavailable", "This phone has no on-device speech recognition", null);
                            return;
                        } else {
                            ThreadStarter.startNamedThread("ghost-scribe", new TranscribeTask(context, path, track != null ? track.intValue() : 0, language, (CallbackClient) sink));
                            return;
                        }
                    }
                    case "decode": {
                        Object pathArgument = arguments.argument("path");
                        pathArgument.getClass();
                        String path = (String) pathArgument;
                        Integer track = (Integer) arguments.argument("track");
                        Object outArgument = arguments.argument("out");
                        // out is required in the same way as path; decode does not check for a
                        // recognizer, and a missing track becomes 0.
                        outArgument.getClass();
                        ThreadStarter.startNamedThread("ghost-decode", new DecodeTask(path, track != null ? track.intValue() : 0, (String) outArgument, (CallbackClient) sink));
                        return;
                    }
                    case "available":
                        ((CallbackClient) sink).success(SpeechUtils.hasOnDeviceRecognizer(context));
                        return;
                }
                ((CallbackClient) sink).notImplemented();
                return;
            }
        }
    }
}
