package host;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.Service;
import android.app.role.RoleManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsManager;
import android.media.MediaFormat;
import android.speech.SpeechRecognizer;

import com.altevio.ghostmessaging.HubPeekJob;
import com.altevio.ghostmessaging.MainActivity;
import com.altevio.ghostmessaging.DeskService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.net.Socket;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.VoiceMessageRecorder;
import org.robolectric.annotation.Config;

import unnamed.HubClient;
import org.robolectric.shadows.ShadowVpnService;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The program's start: MainActivity under Robolectric with the phone's stores, driven from the
 * console (stubs/host/Console). Run after {@code mvn -q process-test-classes} (which also unpacks the
 * androidx.test monitor Robolectric needs) with
 * {@code mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=host.AppConsole}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoraBoard.class)
public class AppConsole {
    public static void main(String[] args) {
        // The intent that starts the activity, written as !intent takes it (none: the launcher's).
        System.setProperty("console.intent", String.join(" ", args));
        Result result = JUnitCore.runClasses(AppConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PhoneHost.install();
        Application app = RuntimeEnvironment.getApplication();
        String launch = System.getProperty("console.intent", "").trim();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                launch.isEmpty() ? null : intent(launch.split("\\s+"))).setup();
        MainActivity activity = controller.get();
        Map<String, ServiceController<?>> services = new HashMap<>();
        List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
        ShadowActivity.PermissionsRequest[] answered = new ShadowActivity.PermissionsRequest[1];
        DeskComputer computer = new DeskComputer();
        Console console = new Console(activity, activity.engine.messenger, new Console.Phone() {
            @Override
            public void idle() {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                hear();
            }

            @Override
            public void idleFor(long millis) {
                // Time passes for the app's own clock (System.currentTimeMillis) too.
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
                // The microphone fills the clip at its bit rate while it records.
                MediaRecorder recorder = VoiceMessageRecorder.recorder;
                if (recorder != null && Shadows.shadowOf(recorder).getState() == ShadowMediaRecorder.STATE_RECORDING) {
                    try (FileOutputStream clip = new FileOutputStream(Shadows.shadowOf(recorder).getOutputPath(), true)) {
                        clip.write(new byte[(int) (millis * Shadows.shadowOf(recorder).getAudioEncodingBitRate() / 8000)]);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                ShadowAlarmManager alarms = Shadows.shadowOf(app.getSystemService(AlarmManager.class));
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    // RTC alarms (types 0, 1) go by the wall clock, the others by elapsed time.
                    long now = alarm.type < 2 ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
                    if (alarm.triggerAtTime <= now) {
                        alarms.fireAlarm(alarm);
                    }
                }
            }

            @Override
            public int asking() {
                for (ShadowActivity.IntentForResult next; (next = Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                    asked.add(next);
                }
                ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
                return asked.size() + (request != null && request != answered[0] ? 1 : 0) + (LoraBoard.asked != null ? 1 : 0);
            }

            @Override
            public String host(String command, String rest) throws Exception {
                switch (command) {
                    case "grant": {
                        String[] names = rest.trim().split("\\s+");
                        for (int i = 0; i < names.length; i++) {
                            names[i] = names[i].contains(".") ? names[i] : "android.permission." + names[i];
                        }
                        Shadows.shadowOf(app).grantPermissions(names);
                        return "granted " + String.join(" ", names);
                    }
                    case "role": {
                        RoleManager roles = app.getSystemService(RoleManager.class);
                        Shadows.shadowOf(roles).addAvailableRole(RoleManager.ROLE_SMS);
                        Shadows.shadowOf(roles).addHeldRole(RoleManager.ROLE_SMS);
                        return "the app holds the SMS role";
                    }
                    case "intent": {
                        Intent intent = intent(rest.trim().split("\\s+"));
                        controller.newIntent(intent);
                        return "delivered " + intent.toUri(0);
                    }
                    case "services": {
                        StringBuilder done = new StringBuilder();
                        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                            String name = started.getComponent() != null ? started.getComponent().getClassName()
                                    : app.getPackageManager().resolveService(started, 0).serviceInfo.name;
                            ServiceController<?> service = services.get(name);
                            if (service == null) {
                                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                                services.put(name, service);
                            }
                            service.withIntent(started).startCommand(0, 1);
                            done.append(" started ").append(name);
                        }
                        for (Intent stopped; (stopped = Shadows.shadowOf(app).getNextStoppedService()) != null; ) {
                            ServiceController<?> service = services.remove(stopped.getComponent().getClassName());
                            if (service != null) {
                                service.destroy();
                                done.append(" stopped ").append(stopped.getComponent().getClassName());
                            }
                        }
                        for (Iterator<Map.Entry<String, ServiceController<?>>> it = services.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<String, ServiceController<?>> running = it.next();
                            if (Shadows.shadowOf(running.getValue().get()).isStoppedBySelf()) {
                                running.getValue().destroy();
                                it.remove();
                                done.append(" stopped itself ").append(running.getKey());
                            }
                        }
                        return (done.length() == 0 ? "no service started or stopped" : done.substring(1))
                                + "; running " + services.keySet();
                    }
                    case "broadcast": {
                        String[] words = rest.trim().split("\\s+");
                        Intent intent = intent(words);
                        if (words[0].startsWith(".")) {
                            intent.setAction(null).setClassName(app, app.getPackageName() + words[0]);
                        }
                        app.sendBroadcast(intent);
                        return "broadcast " + intent.toUri(0);
                    }
                    case "data": {
                        String[] words = rest.trim().split("\\s+");
                        Intent intent = new Intent(Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION, Uri.parse("sms://localhost:" + words[1]));
                        intent.putExtra("pdus", new Object[] {Console.dataPdu(words[0], Integer.parseInt(words[1]), HexFormat.of().parseHex(words[2]))});
                        intent.putExtra("format", "3gpp");
                        // Robolectric's receivers keep their manifest actions only, so the port is resolved here.
                        StringBuilder receivers = new StringBuilder();
                        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                            app.sendBroadcast(new Intent(intent).setClassName(app, receiver.activityInfo.name));
                            receivers.append(" ").append(receiver.activityInfo.name);
                        }
                        return "data text from " + words[0] + " to port " + words[1] + ", for" + receivers;
                    }
                    case "result": {
                        String[] words = rest.trim().split("\\s+");
                        int request = Integer.parseInt(words[0]);
                        int code = Integer.parseInt(words[1]);
                        asking();
                        ShadowActivity.PermissionsRequest permissions = Shadows.shadowOf(activity).getLastRequestedPermission();
                        if (permissions != null && permissions != answered[0] && permissions.requestCode == request) {
                            // -1 (RESULT_OK) grants what was asked, any other code denies it.
                            answered[0] = permissions;
                            int[] results = new int[permissions.requestedPermissions.length];
                            if (code == -1) {
                                Shadows.shadowOf(app).grantPermissions(permissions.requestedPermissions);
                            } else {
                                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                            }
                            activity.onRequestPermissionsResult(request, permissions.requestedPermissions, results);
                            return (code == -1 ? "granted " : "denied ") + String.join(" ", permissions.requestedPermissions);
                        }
                        // Words with '=' are extras; the others are picked uris (more than one arrive as ClipData).
                        Intent data = new Intent();
                        List<Uri> uris = new ArrayList<>();
                        for (int i = 2; i < words.length; i++) {
                            if (words[i].contains("=")) {
                                data.putExtras(intent(new String[] {"extra", words[i]}));
                            } else {
                                uris.add(Uri.parse(words[i]));
                            }
                        }
                        if (uris.size() == 1) {
                            data.setData(uris.get(0));
                        } else if (!uris.isEmpty()) {
                            ClipData clip = ClipData.newRawUri(null, uris.get(0));
                            uris.subList(1, uris.size()).forEach(uri -> clip.addItem(new ClipData.Item(uri)));
                            data.setClipData(clip);
                        }
                        for (ShadowActivity.IntentForResult started : asked) {
                            if (started.requestCode == request) {
                                asked.remove(started);
                                Shadows.shadowOf(activity).receiveResult(started.intent, code, data);
                                return "answered " + request + " with " + code + " " + data.toUri(0);
                            }
                        }
                        return "the app waits for no result " + request;
                    }
                    case "started": {
                        StringBuilder started = new StringBuilder();
                        for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                            started.append("\n  ").append(describe(next));
                        }
                        return started.length() == 0 ? "no activity started" : "started" + started;
                    }
                    case "notifications": {
                        StringBuilder posted = new StringBuilder();
                        for (StatusBarNotification shown : Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getActiveNotifications()) {
                            Notification notification = shown.getNotification();
                            posted.append("\n  ").append(shown.getId()).append(" ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                                    .append(": ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
                                posted.append(" [").append(i).append(" ").append(notification.actions[i].title).append("]");
                            }
                        }
                        return posted.length() == 0 ? "no notifications" : "posted" + posted;
                    }
                    case "tap": {
                        String[] words = rest.trim().split("\\s+", 3);
                        for (StatusBarNotification shown : Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getActiveNotifications()) {
                            if (shown.getId() != Integer.parseInt(words[0])) {
                                continue;
                            }
                            Notification notification = shown.getNotification();
                            if (words.length < 2) {
                                notification.contentIntent.send();
                                return "tapped " + words[0];
                            }
                            Notification.Action action = notification.actions[Integer.parseInt(words[1])];
                            Intent fillIn = new Intent();
                            if (words.length > 2 && action.getRemoteInputs() != null) {
                                Bundle typed = new Bundle();
                                for (RemoteInput input : action.getRemoteInputs()) {
                                    typed.putCharSequence(input.getResultKey(), words[2]);
                                }
                                RemoteInput.addResultsToIntent(action.getRemoteInputs(), fillIn, typed);
                            }
                            action.actionIntent.send(app, 0, fillIn);
                            return "tapped " + action.title + " of " + words[0];
                        }
                        return "no notification " + words[0];
                    }
                    case "alarms": {
                        StringBuilder set = new StringBuilder();
                        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                            set.append("\n  type ").append(alarm.type).append(" at ").append(alarm.triggerAtTime).append(" ")
                                    .append(alarm.operation == null ? alarm.getTag() : describe(Shadows.shadowOf(alarm.operation).getSavedIntent()));
                        }
                        return set.length() == 0 ? "no alarms" : "alarms (now " + System.currentTimeMillis() + ", elapsed "
                                + SystemClock.elapsedRealtime() + ")" + set;
                    }
                    case "media": {
                        String[] words = rest.trim().split("\\s+");
                        Intent given = intent(words);
                        // A file is read by its path or as a file: uri.
                        DataSource source = words[0].contains(":") ? DataSource.toDataSource(app, Uri.parse(words[0]))
                                : DataSource.toDataSource(words[0]);
                        if (!words[0].contains(":")) {
                            host("media", rest.replaceFirst("\\S+", Uri.fromFile(new File(words[0])).toString()));
                        }
                        long duration = given.getLongExtra("duration", 0L);
                        int width = (int) given.getLongExtra("width", 0L);
                        int height = (int) given.getLongExtra("height", 0L);
                        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
                        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
                        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
                        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(given.getLongExtra("rotation", 0L)));
                        if (width > 0 && height > 0) {
                            // Robolectric's retriever gives a frame only at a time it was given: one a millisecond.
                            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            for (long millis = 0; millis <= duration; millis++) {
                                ShadowMediaMetadataRetriever.addFrame(source, millis * 1000L, frame);
                            }
                        }
                        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) duration, 0));
                        String audio = given.getStringExtra("audio");
                        if (audio != null) {
                            try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(words[0].contains(":") ? words[0]
                                    : Uri.fromFile(new File(words[0])).toString()))) {
                                audio = addAudio(source, audio, in.readAllBytes());
                            }
                        }
                        return "media " + words[0] + ": " + duration + " ms, " + width + "x" + height + (audio == null ? "" : ", " + audio);
                    }
                    case "hear":
                        // What the user says: the recognizer that listens hears it, else the next to listen.
                        if (rest.isBlank()) {
                            return Console.usage("!hear");
                        }
                        toHear.add(rest.trim());
                        return hear() ? "the recognizer hears \"" + rest.trim() + "\"" : "the next recognizer to listen hears \"" + rest.trim() + "\"";
                    case "asset": {
                        String[] words = rest.trim().split("\\s+");
                        if (words.length != 2 || !new File(words[1]).isFile()) {
                            return Console.usage("!asset");
                        }
                        addAsset(app, words[0], words[1]);
                        return "the app's Flutter assets have " + words[0] + " (" + words[1] + ")";
                    }
                    case "sent": {
                        int code = rest.isBlank() ? Activity.RESULT_OK : Integer.parseInt(rest.trim());
                        List<PendingIntent> sent = new ArrayList<>();
                        List<PendingIntent> delivered = new ArrayList<>();
                        SmsManager sms = app.getSystemService(SmsManager.class);
                        for (SmsManager manager : new SmsManager[] {sms, sms.createForSubscriptionId(1), SmsManager.getDefault()}) {
                            ShadowSmsManager shadow = Shadows.shadowOf(manager);
                            if (shadow.getLastSentTextMessageParams() != null) {
                                sent.add(shadow.getLastSentTextMessageParams().getSentIntent());
                                delivered.add(shadow.getLastSentTextMessageParams().getDeliveryIntent());
                            }
                            if (shadow.getLastSentMultipartTextMessageParams() != null) {
                                sent.addAll(shadow.getLastSentMultipartTextMessageParams().getSentIntents());
                                delivered.addAll(shadow.getLastSentMultipartTextMessageParams().getDeliveryIntents());
                            }
                            if (shadow.getLastSentDataMessageParams() != null) {
                                sent.add(shadow.getLastSentDataMessageParams().getSentIntent());
                                delivered.add(shadow.getLastSentDataMessageParams().getDeliveryIntent());
                            }
                            if (shadow.getLastSentMultimediaMessageParams() != null) {
                                sent.add(shadow.getLastSentMultimediaMessageParams().getSentIntent());
                            }
                            shadow.clearLastSentTextMessageParams();
                            shadow.clearLastSentMultipartTextMessageParams();
                            shadow.clearLastSentDataMessageParams();
                            shadow.clearLastSentMultimediaMessageParams();
                        }
                        int fired = 0;
                        for (PendingIntent intent : sent) {
                            if (intent != null) {
                                intent.send(app, code, null);
                                fired++;
                            }
                        }
                        // A text that went out is reported delivered (TP-Status 0).
                        Intent report = new Intent().putExtra("pdu", Console.statusReportPdu(0)).putExtra("format", "3gpp");
                        for (PendingIntent intent : delivered) {
                            if (intent != null && code == Activity.RESULT_OK) {
                                intent.send(app, Activity.RESULT_OK, report);
                                fired++;
                            }
                        }
                        return fired == 0 ? "nothing was sent" : "answered " + fired + " sent and delivered intents with " + code;
                    }
                    case "hub": {
                        // What the hub answers a peek: "<waiting> online|offline", or "none".
                        String[] words = rest.trim().split("\\s+");
                        boolean none = words[0].equals("none");
                        HubClient.waiting = none ? null : Integer.valueOf(words[0]);
                        HubClient.online = none ? null : words[1].equals("online");
                        return none ? "the hub gives no answer" : "the hub has " + words[0] + " waiting, the app " + words[1];
                    }
                    case "app":
                        // The user leaves the app (background) or comes back to it (foreground).
                        if (rest.trim().equals("background")) {
                            controller.pause().stop();
                        } else {
                            controller.restart().resume();
                        }
                        return "the app is in the " + rest.trim();
                    case "hubpeek": {
                        // HubPeekJob runs as its scheduler runs it: its work on its own thread, which needs
                        // no main looper, while the console goes on. A watcher keeps the phone's clock (which
                        // the job's waits read) up with real time, without running the looper, and prints its end.
                        HubPeekJob job = Robolectric.buildService(HubPeekJob.class).create().get();
                        long started = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                        job.onStartJob(null);
                        Thread watcher = new Thread(() -> {
                            while (!Shadows.shadowOf(job).getIsJobFinished()) {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    return;
                                }
                                long behind = System.currentTimeMillis() - started - SystemClock.elapsedRealtime();
                                if (behind > 0) {
                                    ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
                                }
                            }
                            Notification shown = Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getNotification(6844523);
                            System.out.println("phone: HubPeekJob ended; told " + app.getSharedPreferences("hub_peek", 0).getInt("told", 0)
                                    + "; notification 6844523: " + (shown == null ? "none"
                                    : shown.extras.getString(Notification.EXTRA_TITLE) + ": " + shown.extras.getString(Notification.EXTRA_TEXT)));
                        }, "hub-peek-watcher");
                        watcher.setDaemon(true);
                        watcher.start();
                        return "HubPeekJob runs; its end is printed";
                    }
                    case "board": {
                        // The LoRa board: "plug [ask]", "unplug", "allow|deny" (the user's answer to the app's request),
                        // "send <text>" (the board sends it), "got" (what it was written).
                        String[] words = rest.trim().split("\\s+", 2);
                        switch (words[0]) {
                            case "plug":
                                if (words.length > 1 && !words[1].equals("ask")) {
                                    return Console.usage("!board plug");
                                }
                                controller.newIntent(LoraBoard.plug(app, words.length == 1));
                                return words.length == 1 ? "the LoRa board is plugged in" : "the LoRa board is plugged in; the app may ask for it";
                            case "allow":
                            case "deny":
                                return LoraBoard.answer(app, words[0].equals("allow"));
                            case "unplug": {
                                UsbManager usb = app.getSystemService(UsbManager.class);
                                for (UsbDevice device : usb.getDeviceList().values()) {
                                    Shadows.shadowOf(usb).removeUsbDevice(device);
                                    controller.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                                            .putExtra(UsbManager.EXTRA_DEVICE, device));
                                    return "the LoRa board is unplugged";
                                }
                                return "no board is plugged in";
                            }
                            case "send":
                                LoraBoard.hand(words[1].getBytes(StandardCharsets.UTF_8));
                                return "the LoRa board sends " + words[1];
                            default:
                                return "the LoRa board got " + LoraBoard.written.toString(StandardCharsets.UTF_8);
                        }
                    }
                    case "gm":
                        return GmSidecar.phone(app, rest);
                    case "vpn":
                        // The user agreed to the app's VPN once; VpnService.prepare answers null from then on.
                        ShadowVpnService.setPrepareResult(null);
                        return "the user has agreed to the app's VPN";
                    case "release":
                        // The stand-in update server publishes this version; the phone's network is up.
                        PhoneHost.online();
                        return UpdateServer.publish(app, rest);
                    case "desk": {
                        // A paired computer's desk program: "code [local|both]" shows its pairing code,
                        // "connect" pairs with the running DeskService (handshake, ready, its six digits),
                        // "confirm" confirms them, "<method> [{json}]" sends a request. A thread prints what it gets.
                        String[] words = rest.trim().split("\\s+", 2);
                        switch (words[0]) {
                            case "":
                                return Console.usage("!desk");
                            case "code":
                                if (words.length > 1 && !words[1].matches("local|both")) {
                                    return Console.usage("!desk");
                                }
                                return "the computer shows " + computer.code(words.length > 1 ? words[1] : "local");
                            case "connect": {
                                ServiceController<?> running = services.get(DeskService.class.getName());
                                if (running == null || ((DeskService) running.get()).localServer == null) {
                                    return "no DeskService with a local server runs (deskBegin, then !services)";
                                }
                                computer.connect(((DeskService) running.get()).localServer.localPort, this::idle);
                                computer.pair(computer.codeSecret);
                                computer.send(new JSONObject().put("t", "ready").put("name", "Desk PC"));
                                JSONObject ready = computer.receive();
                                computer.idle = null;
                                Thread reader = new Thread(() -> {
                                    try (Socket link = computer.socket) {
                                        while (true) {
                                            System.out.println("phone: the computer got " + computer.receive());
                                        }
                                    } catch (Exception e) {
                                        System.out.println("phone: the computer's link ended: " + e);
                                    }
                                }, "desk-computer");
                                reader.setDaemon(true);
                                reader.start();
                                return "the computer got " + ready + "; it shows " + computer.digits();
                            }
                            default: {
                                if (computer.socket == null || computer.socket.isClosed()) {
                                    return "no computer is connected (!desk connect)";
                                }
                                if (words[0].equals("confirm")) {
                                    computer.send(new JSONObject().put("t", "ev").put("m", "confirmed"));
                                    return "the computer confirms the code";
                                }
                                JSONObject args;
                                try {
                                    args = words.length > 1 ? new JSONObject(words[1]) : null;
                                } catch (JSONException e) {
                                    return Console.usage("!desk <method>");
                                }
                                return "the computer sends request " + computer.request(words[0], args) + ": " + words[0];
                            }
                        }
                    }
                    default:
                        return "no such line; !help lists them";
                }
            }
        }, System.out);
        // The UI listens to the event stream as soon as it starts.
        System.out.println(console.call(Console.PREFIX + "events", "listen", null));
        console.run(new BufferedReader(new InputStreamReader(System.in)));
        controller.pause().stop().destroy();
    }

    // What the user says, until a recognizer listens; the listening (its intent) that heard the last.
    static final LinkedList<String> toHear = new LinkedList<>();
    static Intent heardBy;

    /** The recognizer that listens (started, not destroyed, not yet heard) hears the next text; answers whether it did. */
    static boolean hear() {
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        if (toHear.isEmpty() || recognizer == null || Shadows.shadowOf(recognizer).isDestroyed()
                || Shadows.shadowOf(recognizer).getLastRecognizerIntent() == null
                || Shadows.shadowOf(recognizer).getLastRecognizerIntent() == heardBy) {
            return false;
        }
        heardBy = Shadows.shadowOf(recognizer).getLastRecognizerIntent();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(toHear.remove())));
        Shadows.shadowOf(recognizer).triggerOnPartialResults(results);
        Shadows.shadowOf(recognizer).triggerOnResults(results);
        return true;
    }

    /**
     * A track of the file's sound for the media extractor, as 16-bit PCM: a WAV's samples, else the
     * file's bytes at 16 kHz mono; the mime type's decoder hands them on as they are.
     */
    static String addAudio(DataSource source, String mime, byte[] bytes) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(mime, 16000, 1);
        byte[] pcm = bytes;
        try (AudioInputStream wav = AudioSystem.getAudioInputStream(new ByteArrayInputStream(bytes))) {
            AudioFormat read = wav.getFormat();
            pcm = AudioSystem.getAudioInputStream(new AudioFormat(read.getSampleRate(), 16, read.getChannels(), true, false), wav).readAllBytes();
            format = MediaFormat.createAudioFormat(mime, (int) read.getSampleRate(), read.getChannels());
        } catch (UnsupportedAudioFileException e) {
            // Not a sound file Java reads: its bytes are the samples.
        }
        ShadowMediaExtractor.addTrack(source, format, pcm);
        ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        return "audio " + mime + " " + format.getInteger(MediaFormat.KEY_SAMPLE_RATE) + " Hz, "
                + format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) + " channels, " + pcm.length + " bytes";
    }

    // The APKs that hold the assets the console added, each with the file it holds.
    static final Map<String, String> assetApks = new HashMap<>();

    /**
     * Puts a file in the app's Flutter assets: an APK of it alone (stored, as openFd needs) is added
     * to the app's assets. The media player takes a descriptor of it as the file (what !media gives).
     */
    static void addAsset(Application app, String name, String file) throws IOException {
        byte[] bytes = Files.readAllBytes(Path.of(file));
        File apk = File.createTempFile("asset", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            ZipEntry entry = new ZipEntry("assets/flutter_assets/" + name);
            CRC32 crc = new CRC32();
            crc.update(bytes);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(bytes.length);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(bytes);
        }
        assetApks.put(apk.getPath(), file);
        ReflectionHelpers.callInstanceMethod(app.getAssets(), "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
        DataSource.setFileDescriptorTransform((descriptor, offset) -> {
            try {
                String open = Files.readSymbolicLink(Path.of("/proc/self/fd/" + ReflectionHelpers.getField(descriptor, "fd"))).toString();
                if (assetApks.containsKey(open)) {
                    return assetApks.get(open);
                }
            } catch (IOException e) {
                // Not a file: as Robolectric names it.
            }
            return descriptor.toString() + offset;
        });
    }

    static String describe(Intent intent) {
        return intent.toString().replace("(has extras)", "extras " + intent.getExtras());
    }

    // "<uri|action> [key=value ...]": a uri is a VIEW of it; numbers become long extras.
    static Intent intent(String[] words) {
        Intent intent = words[0].contains(":")
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(words[0]))
                : new Intent(words[0]);
        for (int i = 1; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            String value = pair.length > 1 ? pair[1] : "";
            if (value.matches("-?\\d+")) {
                intent.putExtra(pair[0], Long.parseLong(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(pair[0], Boolean.parseBoolean(value));
            } else {
                intent.putExtra(pair[0], value);
            }
        }
        return intent;
    }
}
