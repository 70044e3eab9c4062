/*
 * Runs the app's MainActivity inside Robolectric as a single JUnit test and hands control to a
 * Console that reads lines from standard input. The Console calls back into an anonymous
 * Console.Phone defined here. Its idle drains the main looper and then steps the simulated
 * screens, video players, speech recognizers, microphone and toasts. Its idleFor moves the clocks
 * and fires due alarms, asking counts what waits for the user, and host carries out the
 * device-side commands. Their shared state is the locals the Phone captures (services, asked,
 * started, screens, answered, listener, computer) plus static fields for speech, audio assets and
 * the GM channels. main must set its system properties before JUnit starts run, which reads them.
 */
package host;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.INotificationManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.Service;
import android.app.role.RoleManager;
import android.content.ClipData;
import android.content.Intent;
import android.companion.CompanionDeviceManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ParceledListSlice;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.service.notification.INotificationListener;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.BlockedNumberContract;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.ImageView;
import android.widget.Toast;

import com.altevio.ghostmessaging.HubPeekJob;
import com.altevio.ghostmessaging.MainActivity;
import com.altevio.ghostmessaging.ChatsWidget;
import com.altevio.ghostmessaging.ChatsWidgetService;
import com.altevio.ghostmessaging.PeopleWidget;
import com.altevio.ghostmessaging.ScanActivity;
import com.altevio.ghostmessaging.VideoActivity;
import com.altevio.ghostmessaging.R;
import android.app.Person;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Process;
import android.provider.Settings;

import com.altevio.ghostmessaging.GmListener;
import android.media.MediaFormat;
import android.os.ParcelFileDescriptor;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.altevio.ghostmessaging.DeskService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.VoiceMessageRecorder;
import org.robolectric.annotation.Config;

import unnamed.HubClient;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The program's start: MainActivity under Robolectric with the phone's stores, driven from the
 * console (stubs/host/Console). Run after {@code mvn -q process-test-classes} (which also unpacks the
 * androidx.test monitor Robolectric needs) with
 * {@code mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=host.AppConsole}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LoraBoard.class, CameraFrame.class, Installer.Archives.class, Installer.Session.class, Microphone.class, Speaker.class,
        PhoneHost.Radio.class})
public class AppConsole {
    // JUnitCore builds the test class itself and passes it no arguments, so the launch words
    // travel through a system property; run splits the joined string at whitespace alone.
    public static void main(String[] args) {
        // The intent that starts the activity, written as !intent takes it (none: the launcher's).
        System.setProperty("console.intent", String.join(" ", args));
        // The desk relay's WebSocket library logs through SLF4J, which has no logger here: no warning of that.
        System.setProperty("slf4j.internal.verbosity", "ERROR");
        // runClasses runs the one @Test method under RobolectricTestRunner with the shadows named
        // in @Config; it returns only when the console's input ends or run throws.
        Result result = JUnitCore.runClasses(AppConsole.class);
        // Each failure's stack trace goes to stderr, so an exception that escapes a console
        // command and ends run is still visible.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only if the test passed; System.exit also ends any threads still
        // running, including the daemon readers and watchers started below.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    // The whole console session is this one test: set up the phone, launch the activity, run the
    // console loop until input ends, then take the activity down.
    @Test
    public void run() throws Exception {
        // PhoneHost.install runs before the activity is built, so whatever it sets up is in place
        // when setup() runs onCreate.
        PhoneHost.install();
        // The phone's decoder gives no picture of bytes that are none (Robolectric's makes one of any).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The application Robolectric made for this test; every system service, shadow and content
        // resolver used below is reached through it.
        Application app = RuntimeEnvironment.getApplication();
        // Another app (a file manager) hands out files of this machine (!file, or a share at the start).
        Robolectric.setupContentProvider(FilesProvider.class, FilesProvider.AUTHORITY);
        // -Dconsole.build=debug: the app runs as a debuggable build (as its debug variant installs).
        if ("debug".equals(System.getProperty("console.build"))) {
            // The flag is set on the live ApplicationInfo before the activity is built, so any
            // check of FLAG_DEBUGGABLE from onCreate onward answers as for a debug build.
            app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        }
        // The property is empty when main got no arguments; trim makes a value of spaces alone
        // count as no launch intent.
        String launch = System.getProperty("console.intent", "").trim();
        // A null intent lets Robolectric use its default launch intent; otherwise the words go
        // through intent(), so the first word is an action or a uri to VIEW. setup() takes the
        // activity through create, start, postCreate, resume and visible, so it is resumed when
        // the console begins.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                launch.isEmpty() ? null : intent(launch.split("\\s+"))).setup();
        // This instance stays for the whole session: later intents for MainActivity reach it
        // through controller.newIntent, never a second activity.
        MainActivity activity = controller.get();
        // Services built by the services command, keyed by class name, so a second start of a
        // running service reuses its instance.
        Map<String, ServiceController<?>> services = new HashMap<>();
        // Activities the main activity started for a result, moved here by asking() and removed
        // when the result command or a finishing screen answers them.
        List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
        // The activities the app started that run elsewhere (for !started), and its own screens that run.
        List<Intent> started = new ArrayList<>();
        // A LinkedHashMap keeps the order the screens opened in, which is the order started lists
        // them and play and scan visit them.
        Map<ActivityController<? extends Activity>, Intent> screens = new LinkedHashMap<>();
        // The phone has a camera on its back.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera 0 is registered with LENS_FACING_BACK, so CameraManager lists exactly one camera,
        // facing back.
        Shadows.shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        Shadows.shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
        // The permission shadow keeps returning its last request even after an answer, so this
        // list is what tells a new request from one already handled by result.
        List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
        // A one-element array lets the anonymous Phone set the listener on the first gmnotify line
        // while the captured local stays effectively final.
        GmListener[] listener = new GmListener[1];
        // The desk computer's state (relay, pairing flag, socket, cipher) lives across desk lines
        // and is shared with the desk-computer reader thread.
        DeskComputer computer = new DeskComputer();
        // The Phone below is how Console reaches the simulated device; host also calls its own
        // idle (gmnotify) and itself again (service, media) to finish a command in the same line.
        Console console = new Console(activity, activity.engine.messenger, new Console.Phone() {
            @Override
            public void idle() {
                // The main looper runs first, so activities, players and recognizers that its
                // posted work started are seen by the steps after it in the same idle.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                // Screens are started before play runs, so a VideoActivity opened by the looper's
                // work has its player checked in this same idle.
                startActivities();
                play();
                hear();
                // Zero milliseconds lets the microphone hand over what it has without moving time;
                // idleFor makes the same call with the span that passes.
                try {
                    Microphone.listen(VoiceMessageRecorder.recorder, 0);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again rather than dropped, so code further up the
                    // console thread still sees the interruption.
                    Thread.currentThread().interrupt();
                }
                // The toasts the app shows are printed as they are shown.
                List<Toast> toasts = Shadows.shadowOf(app).getShownToasts();
                // toasted counts toasts already printed, so each idle prints only new ones; the
                // text is read by reflection from the toast shadow's private text field.
                for (; toasted < toasts.size(); toasted++) {
                    System.out.println("phone: toast \"" + ReflectionHelpers.getField(Shadows.shadowOf(toasts.get(toasted)), "text") + "\"");
                }
            }

            // A field of the anonymous Phone, so the count survives from one idle to the next and
            // only grows.
            private int toasted;

            // The video screens' players, with when each started on the phone's clock: a video the media
            // framework reads (!media) ends once its duration has passed, one it can't read fails at once.
            private final Map<VideoView, Long> playing = new HashMap<>();

            // For each running VideoActivity whose content's first child is a VideoView in the
            // START state, play looks up media info registered for its uri: none makes the error
            // listener fire with MEDIA_ERROR_IO, otherwise completion fires once uptime has passed
            // the duration. The playing map keeps, by putIfAbsent, the first uptime each view was
            // seen started. Example: seen at uptime 5000 with a 3000 ms video, completion fires at
            // the first idle where uptime is 8000 or more.
            private void play() {
                for (ActivityController<? extends Activity> screen : screens.keySet()) {
                    ViewGroup content = screen.get().findViewById(android.R.id.content);
                    // Finishing screens and other activity kinds are passed over; the VideoView
                    // must be the content's direct first child, a wrapped one is not found.
                    if (!(screen.get() instanceof VideoActivity) || screen.get().isFinishing() || !(content.getChildAt(0) instanceof VideoView)) {
                        continue;
                    }
                    VideoView video = (VideoView) content.getChildAt(0);
                    ShadowVideoView player = Shadows.shadowOf(video);
                    // Only a view in START is advanced; a paused or stopped one neither fails nor
                    // completes.
                    if (player.getCurrentVideoState() != ShadowVideoView.START) {
                        continue;
                    }
                    playing.putIfAbsent(video, SystemClock.uptimeMillis());
                    // The uri becomes the same DataSource key the media command registers under,
                    // so a video plays only if media was given for that uri first.
                    ShadowMediaPlayer.MediaInfo info = ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(app, Uri.parse(player.getVideoURIString())));
                    if (info == null && player.getOnErrorListener() != null) {
                        player.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    } else if (info != null && SystemClock.uptimeMillis() - playing.get(video) >= info.duration && player.getOnCompletionListener() != null) {
                        player.getOnCompletionListener().onCompletion(null);
                    }
                }
            }

            // The app's own activities start as on a phone: MainActivity (singleTask) gets the intent,
            // the video and scan screens run until they finish (a scan's result goes back to its
            // request); the intents of MainActivity and other activities are kept for !started.
            private void startActivities() {
                // The shadow hands out started intents one at a time; inserting each at index 0
                // reverses the order it hands them out in before they are handled.
                List<Intent> next = new ArrayList<>();
                for (Intent intent; (intent = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                    next.add(0, intent);
                }
                for (Intent intent : next) {
                    // An intent without an explicit component gets an empty name, so it falls to
                    // the last branch and is kept for started.
                    String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
                    if (name.equals(MainActivity.class.getName())) {
                        // MainActivity is not rebuilt: the intent reaches the existing instance's
                        // onNewIntent, and it is also kept so started shows it.
                        controller.newIntent(intent);
                        started.add(intent);
                    } else if (name.equals(VideoActivity.class.getName()) || name.equals(ScanActivity.class.getName())) {
                        // Video and scan screens are real activities built from their intent and
                        // taken to resumed by setup(); they live in screens until they finish.
                        Class<? extends Activity> kind = name.equals(ScanActivity.class.getName()) ? ScanActivity.class : VideoActivity.class;
                        ActivityController<? extends Activity> screen = Robolectric.buildActivity(kind, intent).setup();
                        screens.put(screen, intent);
                        // Robolectric draws nothing that would make the preview's texture
                        // available, so the scan screen gets a SurfaceTexture and its listener is
                        // called directly with a 1080x2160 size.
                        if (screen.get() instanceof ScanActivity) {
                            // The screen is drawn: its preview's texture is there.
                            TextureView preview = ((ScanActivity) screen.get()).preview;
                            // Also while it waits for CAMERA: after the grant, onResume finds it available.
                            preview.setSurfaceTexture(new SurfaceTexture(0));
                            if (preview.getSurfaceTextureListener() != null) {
                                preview.getSurfaceTextureListener().onSurfaceTextureAvailable(preview.getSurfaceTexture(), 1080, 2160);
                            }
                        }
                    } else {
                        // Every intent that is neither MainActivity nor a video or scan screen is
                        // shown to Installer and then kept for started.
                        Installer.shown(intent);
                        started.add(intent);
                    }
                }
                // After the new starts, screens that called finish are removed; removing through
                // the iterator keeps the loop valid while the map shrinks.
                for (Iterator<Map.Entry<ActivityController<? extends Activity>, Intent>> it = screens.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<ActivityController<? extends Activity>, Intent> screen = it.next();
                    if (!screen.getKey().get().isFinishing()) {
                        continue;
                    }
                    it.remove();
                    // asking() runs first so a request the main activity made for this screen is
                    // in asked; the match is by identity of the very intent object, and a negative
                    // request code marks a plain start that wants no result.
                    asking();
                    for (ShadowActivity.IntentForResult waiting : asked) {
                        if (waiting.intent == screen.getValue() && waiting.requestCode >= 0) {
                            // The removal inside the for-each is followed at once by break, so the
                            // loop never goes on over the changed list.
                            asked.remove(waiting);
                            ShadowActivity finished = Shadows.shadowOf(screen.getKey().get());
                            // The finished screen's result code and data go to the main activity's
                            // onActivityResult as the answer to its request.
                            Shadows.shadowOf(activity).receiveResult(waiting.intent, finished.getResultCode(), finished.getResultIntent());
                            break;
                        }
                    }
                    // The finished screen is paused, stopped and destroyed, so its onDestroy runs
                    // before it leaves screens.
                    screen.getKey().pause().stop().destroy();
                }
            }

            @Override
            public void idleFor(long millis) {
                // Time passes for the app's own clock (System.currentTimeMillis) too, and for the microphone.
                try {
                    // Time passes in order: the microphone over the span first, then the main
                    // looper's clock with what falls due in it, then the alarms due by the new
                    // time.
                    Microphone.listen(VoiceMessageRecorder.recorder, millis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
                ShadowAlarmManager alarms = Shadows.shadowOf(app.getSystemService(AlarmManager.class));
                // Alarms are checked after the clock moved. Example: after idleFor(60000), a type
                // 2 alarm for elapsed 30000 fires once elapsed reads 70000, while a type 0 alarm
                // compares with System.currentTimeMillis instead.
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
                // Only the main activity's last permission request is counted; a scan screen's
                // request is found by result searching the screens.
                return asked.size() + (request != null && !answered.contains(request) ? 1 : 0)
                        + (ShadowBiometricPrompt.getCurrentPrompt() != null ? 1 : 0) + (LoraBoard.asked != null ? 1 : 0);
            }

            // Carries out one device-side command: command is the line's command word and rest the
            // remainder; each case returns the text the console prints, and an unknown command
            // answers the help hint.
            @Override
            public String host(String command, String rest) throws Exception {
                switch (command) {
                    case "grant": {
                        // A bare name is taken as an android.permission constant: grant CAMERA
                        // RECORD_AUDIO grants android.permission.CAMERA and
                        // android.permission.RECORD_AUDIO, while a dotted name is kept as written.
                        String[] names = rest.trim().split("\\s+");
                        for (int i = 0; i < names.length; i++) {
                            names[i] = names[i].contains(".") ? names[i] : "android.permission." + names[i];
                        }
                        Shadows.shadowOf(app).grantPermissions(names);
                        return "granted " + String.join(" ", names);
                    }
                    case "role":
                        // holdSmsRole is also what an accepted SMS role request leads to in
                        // result.
                        PhoneHost.holdSmsRole();
                        return "the app holds the SMS role";
                    case "contact": {
                        // The name's words, then its numbers (URL-decoded, a "quoted" name one word, as !intent's):
                        // one contact with a phone row a number.
                        String[] words = Arrays.stream(words(rest)).map(word -> Uri.decode(word.matches("\".+\"")
                                ? word.substring(1, word.length() - 1) : word)).toArray(String[]::new);
                        // Scans back from the end over words made only of digits, plus,
                        // parentheses, spaces and dashes, stopping at the second word so the first
                        // always stays part of the name. Example: contact Ann Lee +15550100
                        // 5550101 gives the name Ann Lee and first 2.
                        int first = words.length;
                        while (first > 1 && words[first - 1].matches("\\+?[0-9() -]+")) {
                            first--;
                        }
                        // No trailing number means no phone row to write, so usage is shown.
                        if (first == words.length) {
                            return Console.usage("contact");
                        }
                        String name = String.join(" ", Arrays.copyOf(words, first));
                        ContentValues row = new ContentValues();
                        row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
                        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, words[first]);
                        // The first row carries the display name and the first number; the
                        // provider assigns the contact it belongs to.
                        Uri phone = app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
                        long contact;
                        // The inserted row is found again by its _id to read the CONTACT_ID the
                        // provider gave it, which the further numbers attach to.
                        try (Cursor cursor = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID}, "_id = ?", new String[] {phone.getLastPathSegment()}, null)) {
                            cursor.moveToFirst();
                            contact = cursor.getLong(0);
                        }
                        // Each further number is its own Phone row under the same contact id,
                        // without a name.
                        for (int i = first + 1; i < words.length; i++) {
                            row = new ContentValues();
                            row.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contact);
                            row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, words[i]);
                            app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
                        }
                        return "contact " + contact + " " + name + ": " + String.join(", ", Arrays.copyOfRange(words, first, words.length));
                    }
                    case "file": {
                        // Another app (a file manager) hands out a file of this machine by its content: uri.
                        File file = new File(rest.trim()).getAbsoluteFile();
                        // A blank line shows usage alone; a path that is not an existing regular
                        // file adds the reason. The path was made absolute, so a relative one
                        // names the same file as its full form.
                        if (rest.isBlank() || !file.isFile()) {
                            return Console.usage("file") + (rest.isBlank() ? "" : "\nno such file " + rest.trim());
                        }
                        // getType is answered through FilesProvider, so the printed type is what
                        // the app sees for that uri.
                        Uri uri = FilesProvider.uri(file);
                        return "another app's file " + uri + " (" + app.getContentResolver().getType(uri) + ", " + file.length() + " bytes)";
                    }
                    case "installed": {
                        String[] words = rest.trim().split("\\s+");
                        // Takes a package name and an optional literal default; three or more
                        // words, or a second word other than default, show usage.
                        if (rest.isBlank() || words.length > 2 || words.length == 2 && !words[1].equals("default")) {
                            return Console.usage("installed");
                        }
                        PhoneHost.installApp(words[0]);
                        if (words.length == 1) {
                            return words[0] + " is installed";
                        }
                        // The other app is the default SMS app: the app no longer holds the role.
                        ShadowTelephony.ShadowSms.setDefaultSmsPackage(words[0]);
                        // The held SMS role is dropped only when RoleManager reports the role both
                        // available and held.
                        RoleManager roles = app.getSystemService(RoleManager.class);
                        if (roles.isRoleAvailable(RoleManager.ROLE_SMS) && roles.isRoleHeld(RoleManager.ROLE_SMS)) {
                            Shadows.shadowOf(roles).removeHeldRole(RoleManager.ROLE_SMS);
                        }
                        return words[0] + " is installed and the default SMS app";
                    }
                    case "keyboard": {
                        // The companion keyboard app: installed on the first line, then its accent changes;
                        // "read accent|codes": it queries the app's provider, as its uid.
                        String[] words = rest.trim().split("\\s+");
                        // read accent queries the paths current and now, read codes the path
                        // latest, on the authority made of the app's package name plus .accent or
                        // .codes.
                        if (words[0].equals("read") && words.length == 2 && words[1].matches("accent|codes")) {
                            // A null accent means no keyboard line has installed the keyboard app
                            // yet.
                            if (KeyboardProvider.accent == null) {
                                return "the keyboard app is not installed (!keyboard <accent>)";
                            }
                            StringBuilder read = new StringBuilder("the keyboard reads the app's " + words[1]);
                            for (String path : words[1].equals("accent") ? List.of("current", "now") : List.of("latest")) {
                                read.append("\n  ").append(path).append(":");
                                // The calling uid is the keyboard's only around each query and is
                                // reset in finally, so the provider sees the keyboard as caller
                                // and later binder calls see the default uid again, even if a
                                // query throws.
                                ShadowBinder.setCallingUid(PhoneHost.KEYBOARD_UID);
                                try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://" + app.getPackageName() + "."
                                        + words[1] + "/" + path), null, null, null, null)) {
                                    while (cursor.moveToNext()) {
                                        // Each row prints its first two columns; a cursor with no
                                        // rows adds no rows.
                                        read.append(" [").append(cursor.getString(0)).append(", ").append(cursor.getString(1)).append("]");
                                    }
                                    read.append(cursor.getCount() == 0 ? " no rows" : "");
                                } finally {
                                    ShadowBinder.reset();
                                }
                            }
                            return read.toString();
                        }
                        // Anything but a single accent word shows usage, including read with wrong
                        // arguments.
                        if (words.length != 1 || words[0].isEmpty() || words[0].equals("read")) {
                            return Console.usage("keyboard");
                        }
                        // The first accent also installs the keyboard app and prints the SHA-256
                        // of the certificate installKeyboard returns; later accents only change
                        // the accent.
                        String installed = KeyboardProvider.accent == null ? "the keyboard app is installed, signed by a certificate of SHA-256 "
                                + PhoneHost.installKeyboard() + "; " : "";
                        KeyboardProvider.choose(app, rest.trim());
                        // The accent and stamp are read back from KeyboardProvider after choose
                        // set them.
                        return installed + "the keyboard's accent is " + KeyboardProvider.accent + " (stamp " + KeyboardProvider.stamp + ")";
                    }
                    case "intent": {
                        // Parsed by intent(), so intent tel:5550100 delivers a VIEW of tel:5550100
                        // to the running activity's onNewIntent.
                        Intent intent = intent(words(rest));
                        controller.newIntent(intent);
                        return "delivered " + intent.toUri(0);
                    }
                    case "services": {
                        // Three passes share done: the queue of started services, then the queue
                        // of stopped ones, then a sweep of those that stopped themselves; the
                        // answer ends with what still runs.
                        StringBuilder done = new StringBuilder();
                        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                            // An implicit start has no component, so its class comes from
                            // resolving the intent against the manifest.
                            String name = started.getComponent() != null ? started.getComponent().getClassName()
                                    : app.getPackageManager().resolveService(started, 0).serviceInfo.name;
                            ServiceController<?> service = services.get(name);
                            if (service != null && Shadows.shadowOf(service.get()).isStoppedBySelf()) {
                                // It stopped itself before this start: that one has ended, a new one starts.
                                service.destroy();
                                service = null;
                            }
                            if (service == null) {
                                // A new service is built from its class name and created once;
                                // each later start of the same running service only delivers
                                // another onStartCommand.
                                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                                services.put(name, service);
                            }
                            // Every delivery passes flags 0 and start id 1.
                            service.withIntent(started).startCommand(0, 1);
                            done.append(" started ").append(name);
                        }
                        for (Intent stopped; (stopped = Shadows.shadowOf(app).getNextStoppedService()) != null; ) {
                            // A stop removes and destroys the running instance; a stop for a
                            // service not built here is passed over without a word in done.
                            ServiceController<?> service = services.remove(stopped.getComponent().getClassName());
                            if (service != null) {
                                service.destroy();
                                done.append(" stopped ").append(stopped.getComponent().getClassName());
                            }
                        }
                        // A service that called stopSelf during its onStartCommand is destroyed
                        // here, so it does not stay listed as running.
                        for (Iterator<Map.Entry<String, ServiceController<?>>> it = services.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<String, ServiceController<?>> running = it.next();
                            if (Shadows.shadowOf(running.getValue().get()).isStoppedBySelf()) {
                                running.getValue().destroy();
                                it.remove();
                                done.append(" stopped itself ").append(running.getKey());
                            }
                        }
                        // Each part of done begins with a space, which substring(1) drops from the
                        // first.
                        return (done.length() == 0 ? "no service started or stopped" : done.substring(1))
                                + "; running " + services.keySet();
                    }
                    case "service": {
                        // The phone starts a service the manifest declares for an action (or by its name)
                        // with an optional uri, as the phone's dialer does for RESPOND_VIA_MESSAGE.
                        List<String> words = new ArrayList<>(Arrays.asList(words(rest)));
                        // A second word of lowercase letters and a colon is taken out of the words
                        // as the data; the rest go to intent() as action and extras. Example:
                        // service android.intent.action.RESPOND_VIA_MESSAGE smsto:5550100 gives
                        // that action with data smsto:5550100.
                        Uri uri = words.size() > 1 && words.get(1).matches("[a-z]+:.*") ? Uri.parse(words.remove(1)) : null;
                        Intent intent = intent(words.toArray(new String[0])).setData(uri);
                        // A first word starting with a dot names the app's own class: the action
                        // is cleared and the package name is put in front of it.
                        if (words.get(0).startsWith(".")) {
                            intent.setAction(null).setClassName(app, app.getPackageName() + words.get(0));
                        }
                        // Resolution uses the manifest's declarations, so an action no service
                        // declares answers no service.
                        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
                        if (service == null) {
                            return "no service for " + intent.toUri(0);
                        }
                        // The resolved class is set explicitly before starting, and services runs
                        // at once so the new service is created and started within this line.
                        app.startService(intent.setClassName(app, service.serviceInfo.name));
                        return host("services", "");
                    }
                    case "broadcast": {
                        String[] words = words(rest);
                        Intent intent = intent(words);
                        // As in service, a first word starting with a dot addresses one of the
                        // app's receivers by class instead of by action; the extras still come
                        // from intent().
                        if (words[0].startsWith(".")) {
                            intent.setAction(null).setClassName(app, app.getPackageName() + words[0]);
                        }
                        app.sendBroadcast(intent);
                        return "broadcast " + intent.toUri(0);
                    }
                    case "data": {
                        // Words: the sender's address, the destination port, the payload in hex.
                        String[] words = rest.trim().split("\\s+");
                        // A sender in the blocked numbers provider gets no broadcast at all.
                        if (BlockedNumberContract.isBlocked(app, words[0])) {
                            return words[0] + " is blocked; the data text is dropped";
                        }
                        Intent intent = new Intent(Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION, Uri.parse("sms://localhost:" + words[1]));
                        // The pdu is built by Console.dataPdu from the sender, port and
                        // hex-decoded bytes; the 3gpp format extra tells the receiving side how to
                        // parse it.
                        intent.putExtra("pdus", new Object[] {Console.dataPdu(words[0], Integer.parseInt(words[1]), HexFormat.of().parseHex(words[2]))});
                        intent.putExtra("format", "3gpp");
                        // Robolectric's receivers keep their manifest actions only, so the port is resolved here.
                        StringBuilder receivers = new StringBuilder();
                        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                            // Each matching receiver gets its own explicit copy, which Robolectric
                            // delivers to it by class, and the answer lists them.
                            app.sendBroadcast(new Intent(intent).setClassName(app, receiver.activityInfo.name));
                            receivers.append(" ").append(receiver.activityInfo.name);
                        }
                        return "data text from " + words[0] + " to port " + words[1] + ", for" + receivers;
                    }
                    case "result": {
                        String[] words = words(rest);
                        // Words: the request code, the result code, then extras or picked uris.
                        int request = Integer.parseInt(words[0]);
                        int code = Integer.parseInt(words[1]);
                        // asking() runs first so started-for-result intents made since the last
                        // idle are in asked for the search below.
                        asking();
                        // The request is the main screen's, or a running screen's (the scan screen asks for CAMERA).
                        ActivityController<? extends Activity> screen = null;
                        for (ActivityController<? extends Activity> running : screens.keySet()) {
                            ShadowActivity.PermissionsRequest made = Shadows.shadowOf(running.get()).getLastRequestedPermission();
                            // When several screens hold an open request with this code, the last
                            // in screens wins; none leaves screen null and the main activity is
                            // the asker.
                            screen = made != null && !answered.contains(made) && made.requestCode == request ? running : screen;
                        }
                        Activity asker = screen == null ? activity : screen.get();
                        ShadowActivity.PermissionsRequest permissions = Shadows.shadowOf(asker).getLastRequestedPermission();
                        // Only an unanswered request with a matching code is treated as a
                        // permission answer; otherwise the words answer an activity started for a
                        // result.
                        if (permissions != null && !answered.contains(permissions) && permissions.requestCode == request) {
                            // -1 (RESULT_OK) grants what was asked, any other code denies it.
                            answered.add(permissions);
                            // The results array starts as zeros, PERMISSION_GRANTED, so a grant
                            // needs no fill and a denial fills it with PERMISSION_DENIED.
                            int[] results = new int[permissions.requestedPermissions.length];
                            if (code == -1) {
                                // The grant is made on the application before the answer is
                                // delivered, so a permission check inside the callback already
                                // sees it granted.
                                Shadows.shadowOf(app).grantPermissions(permissions.requestedPermissions);
                            } else {
                                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                            }
                            // The phone's permission screen answers with what it asked and the results; this ends
                            // the activity's request, so it can ask again.
                            Intent given = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions.requestedPermissions)
                                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
                            for (ShadowActivity.IntentForResult started : asked) {
                                // The match needs both the request code and the platform's
                                // REQUEST_PERMISSIONS action, so another started-for-result entry
                                // with the same code stays in asked.
                                if (started.requestCode == request && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
                                    asked.remove(started);
                                    // A screen was paused under the permission screen: it resumes after the answer, unless it finished.
                                    if (screen != null) {
                                        screen.pause();
                                    }
                                    // The permission screen's own result is RESULT_OK in both
                                    // cases; grant or denial is told by the results array.
                                    Shadows.shadowOf(asker).receiveResult(started.intent, Activity.RESULT_OK, given);
                                    if (screen != null && !asker.isFinishing()) {
                                        screen.resume();
                                    }
                                    break;
                                }
                            }
                            return (code == -1 ? "granted " : "denied ") + String.join(" ", permissions.requestedPermissions);
                        }
                        // Words with '=' are extras; the others are picked uris (more than one arrive as ClipData).
                        Intent data = new Intent();
                        // A word with = is copied in through intent(), called with the action
                        // extra only to parse it with the same typing rules.
                        List<Uri> uris = new ArrayList<>();
                        for (int i = 2; i < words.length; i++) {
                            if (words[i].contains("=")) {
                                data.putExtras(intent(new String[] {"extra", words[i]}));
                            } else {
                                uris.add(Uri.parse(words[i]));
                            }
                        }
                        // One uri becomes the data; two or more go into ClipData with the first as
                        // its first item, the way a multi-select picker answers.
                        if (uris.size() == 1) {
                            data.setData(uris.get(0));
                        } else if (!uris.isEmpty()) {
                            ClipData clip = ClipData.newRawUri(null, uris.get(0));
                            uris.subList(1, uris.size()).forEach(uri -> clip.addItem(new ClipData.Item(uri)));
                            data.setClipData(clip);
                        }
                        // The first entry in asked with this request code gets the answer; a code
                        // nothing waits for falls through to the last line.
                        for (ShadowActivity.IntentForResult started : asked) {
                            if (started.requestCode == request) {
                                asked.remove(started);
                                // Accepting the SMS role screen gives the app the role; accepting the VPN screen is the consent.
                                if (code == Activity.RESULT_OK && RoleManager.ACTION_REQUEST_ROLE.equals(started.intent.getAction())
                                        && RoleManager.ROLE_SMS.equals(started.intent.getStringExtra("android.intent.extra.ROLE_NAME"))) {
                                    PhoneHost.holdSmsRole();
                                }
                                // filterEquals compares with the intent VpnService.prepare
                                // currently returns, so only the VPN consent screen matches; once
                                // prepare answers null, filterEquals(null) is false and nothing
                                // more changes.
                                if (code == Activity.RESULT_OK && started.intent.filterEquals(VpnService.prepare(app))) {
                                    ShadowVpnService.setPrepareResult(null);
                                }
                                // The answer goes to the main activity's onActivityResult with the
                                // typed code and the built data.
                                Shadows.shadowOf(activity).receiveResult(started.intent, code, data);
                                return "answered " + request + " with " + code + " " + data.toUri(0);
                            }
                        }
                        return "the app waits for no result " + request;
                    }
                    case "started": {
                        // startActivities runs first so intents started since the last idle are
                        // listed too.
                        startActivities();
                        StringBuilder shown = new StringBuilder();
                        for (Intent next : started) {
                            shown.append("\n  ").append(describe(next));
                        }
                        // Kept intents are cleared once shown, so each appears in one started
                        // answer only; running screens are listed every time until they finish.
                        started.clear();
                        for (ActivityController<? extends Activity> screen : screens.keySet()) {
                            shown.append("\n  running ").append(screen.get().getLocalClassName()).append(":")
                                    .append(shows(screen.get().findViewById(android.R.id.content)));
                        }
                        return shown.length() == 0 ? "no activity started" : "started" + shown;
                    }
                    case "notifications": {
                        StringBuilder posted = new StringBuilder();
                        // Each active notification prints its id, title and text, then the index
                        // of each action, which are the numbers tap takes.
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
                        // At most three parts, so the third, the typed reply, keeps its spaces.
                        // Example: tap 7 0 see you soon answers action 0 of notification 7 with
                        // see you soon.
                        String[] words = rest.trim().split("\\s+", 3);
                        if (!words[0].matches("-?[0-9]+")) {
                            return Console.usage("tap");
                        }
                        for (StatusBarNotification shown : Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getActiveNotifications()) {
                            if (shown.getId() != Integer.parseInt(words[0])) {
                                continue;
                            }
                            Notification notification = shown.getNotification();
                            if (words.length < 2) {
                                // With only an id, the content intent is sent as a tap on the
                                // notification's body.
                                notification.contentIntent.send();
                                // As on a phone, a tapped notice with auto-cancel goes.
                                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                                    app.getSystemService(NotificationManager.class).cancel(shown.getTag(), shown.getId());
                                    return "tapped " + words[0] + "; it is gone";
                                }
                                return "tapped " + words[0];
                            }
                            int index = Integer.parseInt(words[1]);
                            // An index outside the actions tells the valid range instead of
                            // sending.
                            if (notification.actions == null || index < 0 || index >= notification.actions.length) {
                                return "notification " + words[0] + (notification.actions == null ? " has no actions"
                                        : " has actions 0 to " + (notification.actions.length - 1));
                            }
                            Notification.Action action = notification.actions[index];
                            Intent fillIn = new Intent();
                            // Each remote input of the action gets the same typed text under its
                            // own result key; addResultsToIntent puts them in the fill-in intent
                            // as the system does for an inline reply.
                            if (words.length > 2 && action.getRemoteInputs() != null) {
                                Bundle typed = new Bundle();
                                for (RemoteInput input : action.getRemoteInputs()) {
                                    typed.putCharSequence(input.getResultKey(), words[2]);
                                }
                                RemoteInput.addResultsToIntent(action.getRemoteInputs(), fillIn, typed);
                            }
                            // The action is sent with code 0 and the fill-in intent, which is
                            // empty when no reply text was given.
                            action.actionIntent.send(app, 0, fillIn);
                            return "tapped " + action.title + " of " + words[0];
                        }
                        // Ids matching no active notification end here.
                        return "no notification " + words[0];
                    }
                    case "scan": {
                        // The camera of the running scan screen sees one frame: the text as a QR code, or nothing.
                        for (ActivityController<? extends Activity> screen : screens.keySet()) {
                            if (!(screen.get() instanceof ScanActivity)) {
                                continue;
                            }
                            ScanActivity scan = (ScanActivity) screen.get();
                            // imageReader is null until the screen has opened its camera, so a
                            // screen still waiting for CAMERA is passed over.
                            if (scan.imageReader == null) {
                                continue;
                            }
                            CameraFrame.show(scan.imageReader, rest.trim());
                            // The frame is read on the screen's camera thread.
                            CountDownLatch read = new CountDownLatch(1);
                            // Posting a countdown to the screen's background handler and waiting
                            // for it lets the work queued there before it, the frame's reading,
                            // run first; after ten seconds the answer comes regardless.
                            scan.backgroundHandler.post(read::countDown);
                            read.await(10, TimeUnit.SECONDS);
                            return rest.isBlank() ? "the camera shows a blank frame" : "the camera shows a QR code of " + rest.trim();
                        }
                        // With no screen ready for a frame, the answer tells a scan screen without
                        // its camera apart from no scan screen.
                        return screens.keySet().stream().anyMatch(screen -> screen.get() instanceof ScanActivity)
                                ? "no scan screen has its camera open (it needs the CAMERA permission)" : "no scan screen is running";
                    }
                    case "alarms": {
                        StringBuilder set = new StringBuilder();
                        // Each alarm shows its type and trigger time in its own clock (wall time
                        // for types 0 and 1, elapsed otherwise) and its listener tag or the intent
                        // its PendingIntent holds; both current clocks are printed for comparison.
                        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                            set.append("\n  type ").append(alarm.type).append(" at ").append(alarm.triggerAtTime).append(" ")
                                    .append(alarm.operation == null ? alarm.getTag() : describe(Shadows.shadowOf(alarm.operation).getSavedIntent()));
                        }
                        return set.length() == 0 ? "no alarms" : "alarms (now " + System.currentTimeMillis() + ", elapsed "
                                + SystemClock.elapsedRealtime() + ")" + set;
                    }
                    case "widget": {
                        // "chats" or "people" [width height] (dp): the widget is on the home screen and
                        // updated (or resized); no argument: what each widget shows.
                        String[] words = rest.trim().split("\\s+");
                        AppWidgetManager manager = AppWidgetManager.getInstance(app);
                        ShadowAppWidgetManager widgets = Shadows.shadowOf(manager);
                        // Views are rebuilt on every update rather than reapplied, so getViewFor
                        // shows what the latest RemoteViews draws.
                        widgets.setAlwaysRecreateViewsDuringUpdate(true);
                        // The two kinds of widget; the TreeMap below lists chats before people.
                        Map<String, Class<? extends AppWidgetProvider>> kinds = Map.of("chats", ChatsWidget.class, "people", PeopleWidget.class);
                        if (words[0].isEmpty()) {
                            StringBuilder shown = new StringBuilder();
                            for (Map.Entry<String, Class<? extends AppWidgetProvider>> kind : new TreeMap<>(kinds).entrySet()) {
                                for (int id : manager.getAppWidgetIds(new ComponentName(app, kind.getValue()))) {
                                    View view = widgets.getViewFor(id);
                                    StringBuilder rows = new StringBuilder();
                                    // Only the chats widget has rows, and they come from its
                                    // service's factory since the list view itself holds none.
                                    if (kind.getValue() == ChatsWidget.class && view != null) {
                                        // While the list has rows, the home screen hides its empty line.
                                        RemoteViewsService.RemoteViewsFactory factory = chatRows(app, id);
                                        for (int i = 0; i < factory.getCount(); i++) {
                                            rows.append("\n    row").append(shows(factory.getViewAt(i).apply(app, new FrameLayout(app))));
                                        }
                                        View empty = ((AdapterView<?>) view.findViewById(R.id.widget_list)).getEmptyView();
                                        // The empty view is set before shows reads the widget, so
                                        // the output holds either the rows or the empty line.
                                        empty.setVisibility(factory.getCount() > 0 ? View.GONE : View.VISIBLE);
                                    }
                                    // A bound widget with no view yet has had no update reach it.
                                    shown.append("\n  ").append(kind.getKey()).append(" ").append(id).append(":")
                                            .append(view == null ? " nothing yet" : shows(view)).append(rows);
                                }
                            }
                            return shown.length() == 0 ? "no widget on the home screen" : "widgets" + shown;
                        }
                        Class<? extends AppWidgetProvider> provider = kinds.get(words[0]);
                        // widget chats tap 2 taps row 2 of widget 1; widget people tap 0 taps the
                        // first face of widget 2.
                        if (provider != null && words.length == 3 && words[1].equals("tap")) {
                            return tapWidget(app, provider == ChatsWidget.class ? 1 : 2, Integer.parseInt(words[2]));
                        }
                        // Only people takes a size, and then both width and height must be digits;
                        // chats with more words, or an unknown kind, shows usage.
                        if (provider == null || (words.length > 1 && (provider != PeopleWidget.class || words.length != 3
                                || !words[1].matches("\\d+") || !words[2].matches("\\d+")))) {
                            return Console.usage("widget");
                        }
                        ComponentName component = new ComponentName(app, provider);
                        // One widget of each kind: chats is widget 1, people widget 2.
                        int id = provider == ChatsWidget.class ? 1 : 2;
                        // A widget is bound once; a later widget line finds its id present and
                        // only updates or resizes it.
                        if (manager.getAppWidgetIds(component).length == 0) {
                            widgets.bindAppWidgetId(id, component);
                        }
                        // A size sets min and max of each dimension to the same value, stores the
                        // options and broadcasts OPTIONS_CHANGED to the provider, as a resize on
                        // the home screen does. Example: widget people 250 110 makes widget 2
                        // 250x110 dp.
                        if (words.length == 3) {
                            Bundle options = new Bundle();
                            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, Integer.parseInt(words[1]));
                            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, Integer.parseInt(words[1]));
                            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, Integer.parseInt(words[2]));
                            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, Integer.parseInt(words[2]));
                            manager.updateAppWidgetOptions(id, options);
                            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(component)
                                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
                            return "the " + words[0] + " widget " + id + " is " + words[1] + "x" + words[2] + " dp";
                        }
                        // Robolectric also hands an intent for one receiver to those whose filter takes its action;
                        // a data uri, which the widgets' filters do not take, keeps it to this one.
                        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, Uri.parse("widget:" + id))
                                .setComponent(component).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
                        return "the " + words[0] + " widget " + id + " is on the home screen, updated";
                    }
                    case "media": {
                        // The words go through intent() so duration=3000 reads as a long 3000,
                        // like width, height and rotation, while audio= is a string; the first
                        // word is the file.
                        String[] words = rest.trim().split("\\s+");
                        Intent given = intent(words);
                        // A file is read by its path or as a file: uri.
                        DataSource source = words[0].contains(":") ? DataSource.toDataSource(app, Uri.parse(words[0]))
                                : DataSource.toDataSource(words[0]);
                        // A plain path is registered a second time as its file: uri by calling
                        // media again, so either form finds the metadata; that call's first word
                        // has a colon, so it does not recurse further. Console.media keeps the
                        // path's extras.
                        if (!words[0].contains(":")) {
                            host("media", rest.replaceFirst("\\S+", Uri.fromFile(new File(words[0])).toString()));
                            Console.media.put(new File(words[0]).getAbsolutePath(), rest.trim().substring(words[0].length()));
                        }
                        long duration = given.getLongExtra("duration", 0L);
                        int width = (int) given.getLongExtra("width", 0L);
                        int height = (int) given.getLongExtra("height", 0L);
                        // All four keys are registered even when not given, as 0.
                        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
                        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
                        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
                        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(given.getLongExtra("rotation", 0L)));
                        if (width > 0 && height > 0) {
                            // Robolectric's retriever gives a frame only at a time it was given: one a millisecond.
                            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            // Frames go in at every millisecond from 0 through the duration
                            // inclusive, given in microseconds: a 2000 ms video gets 2001 entries,
                            // all the same bitmap.
                            for (long millis = 0; millis <= duration; millis++) {
                                ShadowMediaMetadataRetriever.addFrame(source, millis * 1000L, frame);
                            }
                        }
                        // The same duration is registered for the media player, which play reads
                        // to decide when a video ends.
                        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) duration, 0));
                        String audio = given.getStringExtra("audio");
                        if (audio != null) {
                            // The sound is read through the content resolver, a plain path being
                            // turned into a file: uri first.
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
                            return Console.usage("hear");
                        }
                        // The text is queued first; hear() delivers it now if a recognizer
                        // listens, otherwise a later idle does.
                        toHear.add(rest.trim());
                        return hear() ? "the recognizer hears \"" + rest.trim() + "\"" : "the next recognizer to listen hears \"" + rest.trim() + "\"";
                    case "mic": {
                        int level = Integer.parseInt(rest.trim());
                        // 32767 is the largest signed 16-bit sample; Microphone.level keeps the
                        // peak for later listen calls.
                        if (level < 0 || level > 32767) {
                            return Console.usage("mic");
                        }
                        Microphone.level = level;
                        return "the microphone hears sound peaking at " + level + " of 32767";
                    }
                    case "asset": {
                        String[] words = rest.trim().split("\\s+");
                        // Takes the asset's name under flutter_assets and a path that must be an
                        // existing file.
                        if (words.length != 2 || !new File(words[1]).isFile()) {
                            return Console.usage("asset");
                        }
                        addAsset(app, words[0], words[1]);
                        return "the app's Flutter assets have " + words[0] + " (" + words[1] + ")";
                    }
                    case "sent": {
                        // The answer code is RESULT_OK (-1) unless a number is given; any other
                        // code is handled as a failure below.
                        int code = rest.isBlank() ? Activity.RESULT_OK : Integer.parseInt(rest.trim());
                        List<PendingIntent> sent = new ArrayList<>();
                        List<PendingIntent> delivered = new ArrayList<>();
                        // What went out, told whether or not it has intents to answer; the texts (to, body).
                        List<String> told = new ArrayList<>();
                        List<String[]> texts = new ArrayList<>();
                        // What was taken is answered once, whatever the answer does.
                        List<Object> sends = new ArrayList<>(PhoneHost.Radio.sends);
                        // Copied, then cleared, so sends made by the callbacks fired below wait
                        // for the next sent line.
                        PhoneHost.Radio.sends.clear();
                        for (Object params : sends) {
                            // Each kind of send adds its sent and delivery intents, either of
                            // which may be null, and a line for the answer; only plain and
                            // multipart texts go into texts for the provider.
                            if (params instanceof ShadowSmsManager.TextSmsParams text) {
                                sent.add(text.getSentIntent());
                                delivered.add(text.getDeliveryIntent());
                                told.add("a text to " + text.getDestinationAddress() + " (" + text.getText().length() + " characters)");
                                texts.add(new String[] {text.getDestinationAddress(), text.getText()});
                            } else if (params instanceof ShadowSmsManager.TextMultipartParams text) {
                                // A multipart text may go without intents (null lists).
                                if (text.getSentIntents() != null) {
                                    sent.addAll(text.getSentIntents());
                                }
                                if (text.getDeliveryIntents() != null) {
                                    delivered.addAll(text.getDeliveryIntents());
                                }
                                told.add("a text to " + text.getDestinationAddress() + " in " + text.getParts().size() + " parts");
                                texts.add(new String[] {text.getDestinationAddress(), String.join("", text.getParts())});
                            } else if (params instanceof ShadowSmsManager.DataMessageParams data) {
                                sent.add(data.getSentIntent());
                                delivered.add(data.getDeliveryIntent());
                                told.add("data to " + data.getDestinationAddress() + " port " + data.getDestinationPort() + " ("
                                        + data.getData().length + " bytes)");
                            } else if (params instanceof ShadowSmsManager.SendMultimediaMessageParams mms) {
                                sent.add(mms.getSentIntent());
                                told.add("an MMS (" + mms.getContentUri() + ")");
                            } else if (params instanceof ShadowSmsManager.DownloadMultimediaMessageParams download) {
                                // The network writes the message it hands over where the app asked, then answers.
                                if (code == Activity.RESULT_OK) {
                                    String from = "";
                                    // When several push keys prefix the location, the last in
                                    // Console.pushes order wins; none leaves the sender empty.
                                    for (Map.Entry<String, String> push : Console.pushes.entrySet()) {
                                        from = download.getLocationUrl().startsWith(push.getKey()) ? push.getValue() : from;
                                    }
                                    // The retrieved message is written where the app asked before
                                    // its downloaded intent fires below, so the app reads a
                                    // complete file when told.
                                    try (OutputStream out = app.getContentResolver().openOutputStream(download.getContentUri())) {
                                        out.write(Console.retrieveConf(from, "The message at " + download.getLocationUrl()));
                                    }
                                }
                                sent.add(download.getDownloadedIntent());
                                told.add("a download of " + download.getLocationUrl());
                            }
                        }
                        // Null intents are passed over and not counted; each sent intent gets the
                        // answer code.
                        int fired = 0;
                        for (PendingIntent intent : sent) {
                            if (intent != null) {
                                intent.send(app, code, null);
                                fired++;
                            }
                        }
                        // A text that went out is reported delivered (TP-Status 0).
                        Intent report = new Intent().putExtra("pdu", Console.statusReportPdu(0)).putExtra("format", "3gpp");
                        // Delivery reports go only after a successful send, with RESULT_OK and the
                        // status report pdu.
                        for (PendingIntent intent : delivered) {
                            if (intent != null && code == Activity.RESULT_OK) {
                                intent.send(app, Activity.RESULT_OK, report);
                                fired++;
                            }
                        }
                        // The phone writes the texts of an app that is not the SMS app itself, once the network has
                        // answered: to the sent box, then moved to the failed box when they failed (as Android does).
                        List<String> kept = new ArrayList<>();
                        // When the app holds the SMS role nothing is written here.
                        for (String[] text : app.getSystemService(RoleManager.class).isRoleHeld(RoleManager.ROLE_SMS) ? List.<String[]>of() : texts) {
                            ContentValues row = new ContentValues();
                            row.put(Telephony.Sms.ADDRESS, text[0]);
                            row.put(Telephony.Sms.BODY, text[1]);
                            row.put(Telephony.Sms.READ, 1);
                            row.put(Telephony.Sms.SEEN, 1);
                            row.put(Telephony.Sms.SUBSCRIPTION_ID, 1);
                            row.put(Telephony.Sms.CREATOR, app.getPackageName());
                            // Each text goes into the sent box as read and seen, with the app's
                            // package as creator; a failure updates that same row's TYPE rather
                            // than adding a second row.
                            Uri uri = app.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, row);
                            if (code != Activity.RESULT_OK) {
                                row = new ContentValues();
                                row.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_FAILED);
                                app.getContentResolver().update(uri, row, null, null);
                            }
                            kept.add(uri.toString());
                        }
                        // Example: one text to 5550100 with one sent intent and the default code
                        // prints answered 1 intent with -1, the text's line, and the row kept as
                        // sent.
                        return told.isEmpty() ? "nothing was sent" : (fired == 0 ? "no intents to answer" : "answered " + fired
                                + (fired == 1 ? " intent" : " intents") + " with " + code) + "; sent: " + String.join(", ", told)
                                + (kept.isEmpty() ? "" : "; the phone keeps " + String.join(", ", kept) + (code == Activity.RESULT_OK ? " as sent" : " as failed"));
                    }
                    case "hub": {
                        // What the hub answers a peek: "<waiting> online|offline", or "none".
                        String[] words = rest.trim().split("\\s+");
                        boolean none = words[0].equals("none");
                        // hub 3 online sets waiting to 3 and online to true; hub none sets both to
                        // null. Any second word but online counts as offline.
                        HubClient.waiting = none ? null : Integer.valueOf(words[0]);
                        HubClient.online = none ? null : words[1].equals("online");
                        return none ? "the hub gives no answer" : "the hub has " + words[0] + " waiting, the app " + words[1];
                    }
                    case "app":
                        // The user leaves the app (background) or comes back to it (foreground).
                        if (rest.trim().equals("background")) {
                            // background pauses and stops the activity; any other word brings it
                            // back, restart running onRestart and onStart before resume.
                            controller.pause().stop();
                        } else {
                            controller.restart().resume();
                        }
                        return "the app is in the " + rest.trim();
                    case "wifi": {
                        String state = rest.trim();
                        if (!state.equals("on") && !state.equals("off")) {
                            return Console.usage("wifi");
                        }
                        // PhoneHost.wifi returns how many network callbacks it told, which is
                        // printed.
                        int told = PhoneHost.wifi(state.equals("on"));
                        return (state.equals("on") ? "the phone is on Wi-Fi" : "the phone is off Wi-Fi, on its mobile network")
                                + "; told " + told + " network callbacks";
                    }
                    case "pip": {
                        // The user leaves the app into picture-in-picture (it pauses, then its mode changes) or comes back.
                        String state = rest.trim();
                        if (!state.equals("on") && !state.equals("off")) {
                            return Console.usage("pip");
                        }
                        boolean on = state.equals("on");
                        // Asking for the state already held changes nothing.
                        if (activity.isInPictureInPictureMode() == on) {
                            return "the app is " + (on ? "already" : "not") + " in picture-in-picture";
                        }
                        if (on) {
                            controller.pause();
                        }
                        // The shadow's field is set before the callback, so
                        // isInPictureInPictureMode already gives the new state inside it;
                        // dispatchPictureInPictureModeChanged is hidden API reached by reflection
                        // and given a copy of the current configuration.
                        ReflectionHelpers.setField(Shadows.shadowOf(activity), "isInPictureInPictureMode", on);
                        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchPictureInPictureModeChanged",
                                ReflectionHelpers.ClassParameter.from(boolean.class, on),
                                ReflectionHelpers.ClassParameter.from(Configuration.class, new Configuration(activity.getResources().getConfiguration())));
                        // On the way back, resume comes after the mode change, mirroring the pause
                        // that came before it on the way in.
                        if (!on) {
                            controller.resume();
                        }
                        return on ? "the app is in picture-in-picture" : "the app is back from picture-in-picture";
                    }
                    case "bio":
                        // The user answers the biometric prompt the app shows.
                        if (!rest.trim().equals("ok") && !rest.trim().equals("cancel")) {
                            return Console.usage("bio");
                        }
                        if (ShadowBiometricPrompt.getCurrentPrompt() == null) {
                            return "no biometric prompt is showing";
                        }
                        if (rest.trim().equals("ok")) {
                            // ok completes the current session successfully; cancel below ends it
                            // with BIOMETRIC_ERROR_USER_CANCELED.
                            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                            return "the user is recognised";
                        }
                        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Authentication canceled by user");
                        return "the user cancelled the prompt";
                    case "hubpeek": {
                        // HubPeekJob runs as its scheduler runs it: its work on its own thread, which needs
                        // no main looper, while the console goes on. A watcher keeps the phone's clock (which
                        // the job's waits read) up with real time, without running the looper, and prints its end.
                        HubPeekJob job = Robolectric.buildService(HubPeekJob.class).create().get();
                        // started is the wall time at elapsed zero; the watcher moves
                        // elapsedRealtime to follow real time from here. Example: if 500 ms of
                        // real time pass while elapsed stays put, behind is 500 and the clock
                        // advances 500 ms.
                        long started = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                        job.onStartJob(null);
                        Thread watcher = new Thread(() -> {
                            // Polls every 50 ms until the shadow reports the job finished; an
                            // interrupt ends the watcher without printing.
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
                            // After the job ends, the notification with that id and the told count
                            // from the hub_peek preferences are printed.
                            Notification shown = Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getNotification(6844523);
                            System.out.println("phone: HubPeekJob ended; told " + app.getSharedPreferences("hub_peek", 0).getInt("told", 0)
                                    + "; notification 6844523: " + (shown == null ? "none"
                                    : shown.extras.getString(Notification.EXTRA_TITLE) + ": " + shown.extras.getString(Notification.EXTRA_TEXT)));
                        }, "hub-peek-watcher");
                        // A daemon, so a job that never finishes does not keep the process alive
                        // once input ends.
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
                                // Only plug alone or plug ask is taken.
                                if (words.length > 1 && !words[1].equals("ask")) {
                                    return Console.usage("board");
                                }
                                // plug alone passes true to LoraBoard.plug, plug ask false; the
                                // intent it returns goes to the activity's onNewIntent.
                                controller.newIntent(LoraBoard.plug(app, words.length == 1));
                                return words.length == 1 ? "the LoRa board is plugged in" : "the LoRa board is plugged in; the app may ask for it";
                            case "allow":
                            case "deny":
                                return LoraBoard.answer(app, words[0].equals("allow"));
                            case "unplug": {
                                UsbManager usb = app.getSystemService(UsbManager.class);
                                // Only the first listed device is removed and its detach sent to
                                // the activity; an empty list answers that no board is plugged in.
                                for (UsbDevice device : usb.getDeviceList().values()) {
                                    Shadows.shadowOf(usb).removeUsbDevice(device);
                                    controller.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                                            .putExtra(UsbManager.EXTRA_DEVICE, device));
                                    return "the LoRa board is unplugged";
                                }
                                return "no board is plugged in";
                            }
                            case "send":
                                // The text after send keeps its spaces, since the line was split
                                // into two parts only.
                                LoraBoard.hand(words[1].getBytes(StandardCharsets.UTF_8));
                                return "the LoRa board sends " + words[1];
                            case "":
                                // board with no word prints the bytes LoraBoard.written holds,
                                // read as UTF-8.
                                return "the LoRa board got " + LoraBoard.written.toString(StandardCharsets.UTF_8);
                            default:
                                return Console.usage("board");
                        }
                    }
                    case "gm":
                        return GmSidecar.phone(app, rest);
                    case "gmnotify": {
                        JSONObject given;
                        StatusBarNotification posted;
                        try {
                            // The line is a JSON object; a parse error, or a missing or invalid
                            // field found by gmNotification, shows usage.
                            given = new JSONObject(rest);
                            posted = gmNotification(app, given);
                        } catch (JSONException e) {
                            return Console.usage("gmnotify");
                        }
                        // The listener and its wiring are set up on the first gmnotify only; later
                        // lines reuse listener[0].
                        if (listener[0] == null) {
                            // As on the phone: Google Messages is installed, the app has notification access,
                            // and Google Messages takes the replies sent through its notifications' action.
                            PhoneHost.installApp(GM);
                            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                                    new ComponentName(app, GmListener.class).flattenToString());
                            // The receiver plays the part of the GM package taking replies: it
                            // prints the conversation and the text read back with RemoteInput.
                            app.registerReceiver(new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    Bundle typed = RemoteInput.getResultsFromIntent(intent);
                                    System.out.println("phone: Google Messages sends in " + intent.getStringExtra("conversation") + ": "
                                            + (typed == null ? null : typed.getCharSequence("reply")));
                                }
                            }, new IntentFilter(GM_REPLY), Context.RECEIVER_EXPORTED);
                            // The listener is created before the notification service is replaced,
                            // since the binder its onBind returns is what NotificationService
                            // compares tokens with.
                            listener[0] = Robolectric.buildService(GmListener.class).create().get();
                            // The phone binds it, and the app has a companion device (a watch) associated,
                            // so its listener may read Google Messages' channels.
                            Shadows.shadowOf(app.getSystemService(CompanionDeviceManager.class)).addAssociation("02:00:00:00:00:01");
                            // The NOTIFICATION_SERVICE binder becomes a proxy that hands
                            // INotificationManager calls to NotificationService by method, which
                            // is how the listener's request for another package's channels is
                            // answered.
                            ShadowServiceManager.addBinderService(Context.NOTIFICATION_SERVICE, INotificationManager.class, ReflectionHelpers
                                    .createDelegatingProxy(INotificationManager.class, new NotificationService(app, listener[0].onBind(null))));
                            // onListenerConnected comes last, once the binder and the companion
                            // association are in place.
                            listener[0].onListenerConnected();
                        }
                        // The listener reads the notification on a thread of its own: wait for it to end.
                        ThreadGroup reading = new ThreadGroup("gmnotify");
                        // Threads inherit the group of the thread that creates them, so threads
                        // the listener starts from this one are counted in reading too.
                        Thread post = new Thread(reading, () -> listener[0].onNotificationPosted(posted));
                        post.start();
                        post.join();
                        // idle runs between checks while the group has live threads, so their work
                        // posted to the main looper is not left waiting.
                        while (reading.activeCount() > 0) {
                            idle();
                            Thread.sleep(10);
                        }
                        List<String> told = new ArrayList<>();
                        // The answer lists each message of the posted notification as sender in
                        // conversation: text, read back from EXTRA_MESSAGES.
                        for (Notification.MessagingStyle.Message message : Notification.MessagingStyle.Message.getMessagesFromBundleArray(
                                posted.getNotification().extras.getParcelableArray(Notification.EXTRA_MESSAGES))) {
                            told.add(message.getSenderPerson().getName() + " in " + given.getString("conversation") + ": " + message.getText());
                        }
                        return "Google Messages notifies: " + String.join("; ", told);
                    }
                    case "vpn":
                        // The user agreed to the app's VPN once; VpnService.prepare answers null from then on.
                        ShadowVpnService.setPrepareResult(null);
                        return "the user has agreed to the app's VPN";
                    case "release": {
                        // The stand-in update server publishes this version; the phone's network is up. The app
                        // as installed was signed by the key that signs its releases.
                        PhoneHost.online();
                        // The network comes up before publishing, and the app's signature is set
                        // from the running update server's certificate after publish.
                        String served = UpdateServer.publish(app, rest);
                        PhoneHost.signApp(UpdateServer.start().certificate);
                        return served;
                    }
                    case "install":
                        // The user's part: allows the app to install apps or not (the settings screen allowInstalls
                        // opens), or answers the installer's confirm screen.
                        switch (rest.trim()) {
                            case "allow":
                            case "deny":
                                // allow and deny set whether the app may request package installs;
                                // yes and no go to Installer's confirm screen.
                                Shadows.shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(rest.trim().equals("allow"));
                                return rest.trim().equals("allow") ? "the app may install apps" : "the app may not install apps";
                            case "yes":
                            case "no":
                                return Installer.answer(app, rest.trim().equals("yes"));
                            default:
                                return Console.usage("install");
                        }
                    case "desk": {
                        // A paired computer's desk program: "code [local|relay|both]" shows its pairing code
                        // (relay, both: naming the stand-in relay), "connect" pairs with the running DeskService
                        // (handshake, ready, its six digits), "confirm" confirms them, "<method> [{json}]" sends a
                        // request. A thread prints what it gets; once paired, it links again when the phone ends
                        // the link (the relay's pairing link; a link the pairing's new mode rules out).
                        String[] words = rest.trim().split("\\s+", 2);
                        switch (words[0]) {
                            case "":
                                return Console.usage("desk");
                            case "code":
                                // code takes no mode, or one of local, relay, both.
                                if (words.length > 1 && !words[1].matches("local|relay|both")) {
                                    return Console.usage("desk");
                                }
                                // local clears the relay, relay or both starts DeskRelay; a new
                                // code resets paired, so a running reader thread stops relinking
                                // after its current link ends.
                                computer.relay = words.length > 1 && !words[1].equals("local") ? DeskRelay.start() : null;
                                computer.paired = false;
                                return "the computer shows " + computer.code(words.length > 1 ? words[1] : "local");
                            case "connect": {
                                ServiceController<?> running = services.get(DeskService.class.getName());
                                DeskService desk = running == null ? null : (DeskService) running.get();
                                // Needs a created DeskService, and either its local server or a
                                // relay chosen with code.
                                if (desk == null || desk.localServer == null && computer.relay == null) {
                                    return "no DeskService with a local server runs (deskBegin, then !services)";
                                }
                                // open gets this Phone's idle to run while it waits for the phone;
                                // computer.idle is cleared once open returns.
                                JSONObject ready = computer.open(desk, this::idle);
                                computer.idle = null;
                                Thread reader = new Thread(() -> {
                                    // The reader prints every message until the link fails, then
                                    // relinks while paired is true; an unpaired event clears
                                    // paired, so the link after it is not retried.
                                    for (boolean again = true; again; again = computer.paired) {
                                        // The socket is closed on any exit from the inner loop; a
                                        // failing receive is the only way out of while(true).
                                        try (Socket link = computer.socket) {
                                            while (true) {
                                                JSONObject got = computer.receive();
                                                System.out.println("phone: the computer got " + got);
                                                computer.paired &= !got.optString("m").equals("unpaired");
                                            }
                                        } catch (Exception e) {
                                            System.out.println("phone: the computer's link ended: " + e);
                                        }
                                        try {
                                            if (computer.paired) {
                                                // With something to run while it waits, the relink gives up as a connect
                                                // does (about ten seconds) when the phone does not answer.
                                                JSONObject back = computer.open(desk, () -> { });
                                                computer.idle = null;
                                                System.out.println("phone: the computer links again via " + computer.via + ", got " + back);
                                            }
                                        } catch (Exception e) {
                                            System.out.println("phone: the computer could not link again: " + e);
                                            // A failed relink ends the thread; desk connect starts
                                            // a new one.
                                            return;
                                        }
                                    }
                                }, "desk-computer");
                                reader.setDaemon(true);
                                reader.start();
                                return "the computer got " + ready + " via " + computer.via + "; it shows " + computer.digits();
                            }
                            default: {
                                // No cipher: no handshake is done on the link (it is relinking, or gave up).
                                if (computer.cipher == null || computer.socket.isClosed()) {
                                    return "the computer is not linked (!desk connect)";
                                }
                                if (words[0].equals("confirm")) {
                                    // confirm sends the confirmed event and marks the pairing,
                                    // which is what lets the reader relink later.
                                    computer.send(new JSONObject().put("t", "ev").put("m", "confirmed"));
                                    computer.paired = true;
                                    return "the computer confirms the code";
                                }
                                JSONObject args;
                                try {
                                    // The arguments are an optional JSON object after the method;
                                    // bad JSON shows usage and nothing is sent.
                                    args = words.length > 1 ? new JSONObject(words[1]) : null;
                                } catch (JSONException e) {
                                    return Console.usage("desk");
                                }
                                // What computer.request returns is printed before the method name.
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
        // Blocks reading stdin until end of input; each line is handled on this test thread, the
        // one Robolectric's main looper runs on.
        console.run(new BufferedReader(new InputStreamReader(System.in)));
        // When input ends the activity is paused, stopped and destroyed before run returns to
        // main, which then exits.
        controller.pause().stop().destroy();
    }

    // What a view shows: the texts, images (by their ids) and the video of its visible views.
    static String shows(View view) {
        // Depth first over visible views: a view that is not VISIBLE hides its whole subtree,
        // leaves give their text, image id name or video uri, and a group joins its children's
        // parts. Example: a layout with a TextView Hi and an ImageView with id avatar gives "Hi"
        // (avatar).
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // ImageView is tested before TextView; an image without an id prints as image.
        if (view instanceof ImageView) {
            return " (" + (view.getId() == View.NO_ID ? "image" : view.getResources().getResourceEntryName(view.getId())) + ")";
        }
        if (view instanceof VideoView) {
            return " video " + Shadows.shadowOf((VideoView) view).getVideoURIString();
        }
        if (view instanceof TextView) {
            return " \"" + ((TextView) view).getText() + "\"";
        }
        StringBuilder shown = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown.append(shows(((ViewGroup) view).getChildAt(i)));
        }
        return shown.toString();
    }

    // The chats list's rows as the home screen gets them: from the widget's service.
    static RemoteViewsService.RemoteViewsFactory chatRows(Application app, int id) {
        // Builds a fresh ChatsWidgetService each call with the widget id extra the home screen's
        // adapter intent carries, then runs onCreate and onDataSetChanged so getCount and
        // getViewAt answer the current chats.
        Intent adapter = new Intent(app, ChatsWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(ChatsWidgetService.class, adapter)
                .create().get().onGetViewFactory(adapter);
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    /**
     * A tap as the home screen makes it: a click on a face of the people widget (2), or the list's item
     * click on a row of the chats widget (1), the rows from its service laid out in the list.
     */
    static String tapWidget(Application app, int id, int index) {
        View view = Shadows.shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        if (view == null) {
            return "widget " + id + " is not on the home screen";
        }
        List<View> targets = new ArrayList<>();
        // Widget 2's targets are the children of its two face rows, first row then second, so
        // index counts across both. Example: three faces in the first row and two in the second
        // give indexes 0 to 4, 3 being the second row's first face.
        if (id == 2) {
            for (int row : new int[] {R.id.widget_people_one, R.id.widget_people_two}) {
                ViewGroup faces = view.findViewById(row);
                for (int i = 0; i < faces.getChildCount(); i++) {
                    targets.add(faces.getChildAt(i));
                }
            }
        } else {
            ListView list = view.findViewById(R.id.widget_list);
            RemoteViewsService.RemoteViewsFactory factory = chatRows(app, id);
            for (int i = 0; i < factory.getCount(); i++) {
                // A row is a collection's child, whose fill-in intent goes to the list's template.
                RemoteViews row = factory.getViewAt(i);
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                targets.add(row.apply(app, list));
            }
            // The adapter hands back the prebuilt row views as they are, so the list holds exactly
            // the applied rows.
            list.setAdapter(new ArrayAdapter<View>(app, 0, targets) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return getItem(position);
                }
            });
            // Measure and layout at 1080x2160 give the list its child views from the adapter
            // before the item click.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 2160);
        }
        if (index >= targets.size()) {
            return "widget " + id + (targets.isEmpty() ? " has nothing to tap" : " has " + (id == 2 ? "faces" : "rows") + " 0 to " + (targets.size() - 1));
        }
        View tapped = targets.get(index);
        if (id == 2) {
            // A face takes a plain click; a row goes through the list's item click, so the list's
            // template handles it.
            tapped.performClick();
        } else {
            ((ListView) view.findViewById(R.id.widget_list)).performItemClick(tapped, index, index);
        }
        return "tapped " + (id == 2 ? "face" : "row") + " " + index + shows(tapped);
    }

    // The package under which gmNotification posts its notifications and for which
    // NotificationService returns channels.
    static final String GM = "com.google.android.apps.messaging";
    // The action of the reply broadcast: gmNotification's reply intent carries it, and the
    // receiver gmnotify registers listens for it.
    static final String GM_REPLY = "host.GM_REPLY";

    // A conversation's notification as Google Messages posts it: messaging style, its recent messages
    // ("messages", else the one the line gives), each sender a person (with a tel: uri when an address
    // is given), and a reply action (the host's GM_REPLY).
    static StatusBarNotification gmNotification(Context app, JSONObject given) throws JSONException {
        String conversation = given.getString("conversation");
        Notification.MessagingStyle style = new Notification.MessagingStyle(new Person.Builder().setName("You").build())
                .setConversationTitle(conversation).setGroupConversation(given.optBoolean("group"));
        // Without a messages array the object itself is the only message, so from and text are
        // read from its top level. Example: {"conversation":"Ann","from":"Ann","text":"hi"} gives
        // one message from Ann.
        JSONArray messages = given.has("messages") ? given.getJSONArray("messages") : new JSONArray().put(given);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            // from and text must be present; getString throws JSONException otherwise, which
            // gmnotify turns into usage.
            Person.Builder from = new Person.Builder().setName(message.getString("from"));
            if (message.has("address")) {
                from.setUri("tel:" + message.getString("address"));
            }
            // Every message is stamped with the current wall time.
            style.addMessage(message.getString("text"), System.currentTimeMillis(), from.build());
        }
        // The request code is the conversation's hash, so each conversation gets its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras; FLAG_MUTABLE lets the
        // RemoteInput results be filled in when the reply is sent.
        PendingIntent reply = PendingIntent.getBroadcast(app, conversation.hashCode(),
                new Intent(GM_REPLY).setPackage(app.getPackageName()).putExtra("conversation", conversation),
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Action action = new Notification.Action.Builder(null, "Reply", reply)
                .addRemoteInput(new RemoteInput.Builder("reply").setLabel("Reply").build())
                .setSemanticAction(Notification.Action.SEMANTIC_ACTION_REPLY).build();
        // gmChannel picks or makes the channel before the notification is built; the shortcut id
        // is the conversation.
        Notification notification = new Notification.Builder(app, gmChannel(given).getId()).setStyle(style)
                .setShortcutId(conversation).addAction(action).build();
        // The notification's id is the conversation's hash and its tag the conversation, posted
        // under the GM package for the current user.
        return new StatusBarNotification(GM, GM, conversation.hashCode(), conversation, 10100, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    // Google Messages' notification channels, by id.
    static final Map<String, NotificationChannel> gmChannels = new LinkedHashMap<>();

    // The channel Google Messages posts on: made (or changed) as the line's "channel" says, else its
    // channel "conversations" as it is, or as made by default.
    static NotificationChannel gmChannel(JSONObject given) throws JSONException {
        // Defaults are id conversations, importance HIGH, sound and vibration on. gmChannels keeps
        // channels by id in creation order, and a channel made again under an existing id replaces
        // the old one in its place. Example: {"id":"quiet","importance":2,"sound":false} as
        // channel gives a silent channel quiet at importance 2.
        JSONObject settings = given.has("channel") ? given.getJSONObject("channel") : new JSONObject();
        String id = settings.optString("id", "conversations");
        int importance = settings.optInt("importance", NotificationManager.IMPORTANCE_HIGH);
        // A line without channel reuses the saved conversations channel if one exists; a line with
        // channel always builds a new one.
        if (!given.has("channel") && gmChannels.containsKey(id)) {
            return gmChannels.get(id);
        } else if (importance < NotificationManager.IMPORTANCE_NONE || importance > NotificationManager.IMPORTANCE_MAX) {
            // An importance outside NONE to MAX throws, which gmnotify shows as usage.
            throw new JSONException("importance " + importance);
        }
        NotificationChannel channel = new NotificationChannel(id, settings.optString("name", id), importance);
        if (!settings.optBoolean("sound", true)) {
            // A null sound and attributes make the channel silent.
            channel.setSound(null, null);
        }
        channel.enableVibration(settings.optBoolean("vibrate", true));
        if (settings.has("conversation")) {
            // A conversation's own channel, made from Google Messages' channel for conversations.
            channel.setConversationId("conversations", settings.getString("conversation"));
        }
        gmChannels.put(id, channel);
        return channel;
    }

    /** The phone's notification service as a bound listener of an app with a companion device reads it: other apps' channels. */
    public static final class NotificationService {
        private final Context app;
        private final IBinder listener;

        NotificationService(Context app, IBinder listener) {
            this.app = app;
            this.listener = listener;
        }

        /**
         * Answers a listener asking for another package's channels: the token's binder must be the
         * one the listener's onBind returned and at least one companion association must exist,
         * else a SecurityException naming the calling uid. Only GM has channels, as a copy of
         * gmChannels in creation order; any other package gets an empty list.
         */
        public ParceledListSlice<NotificationChannel> getNotificationChannelsFromPrivilegedListener(INotificationListener token, String pkg, UserHandle user) {
            if (token.asBinder() != listener || app.getSystemService(CompanionDeviceManager.class).getAssociations().isEmpty()) {
                throw new SecurityException("Disallowed call for uid " + Binder.getCallingUid());
            }
            return new ParceledListSlice<>(pkg.equals(GM) ? new ArrayList<>(gmChannels.values()) : new ArrayList<>());
        }
    }

    // What the user says, until a recognizer listens; the listening (its intent) that heard the last.
    static final LinkedList<String> toHear = new LinkedList<>();
    // Compared by identity in hear(): one listening intent gets at most one answer, its results or
    // its no-match error. toHear above holds what was said, oldest first.
    static Intent heardBy;
    // The listening whose audio source (a pipe the app writes) a reader drains, and those whose source has ended.
    static Intent readFrom;
    // A concurrent set because the recognizer-source threads add to it while the console thread
    // removes from it; readFrom above marks the listening already being drained.
    static final Set<Intent> ended = ConcurrentHashMap.newKeySet();

    /**
     * The recognizer that listens (started, not destroyed, not yet heard) hears the next text; answers whether it did.
     * One that reads an audio source reads it to its end, and once it ends with nothing said, it heard no match.
     */
    static boolean hear() {
        // Only the latest recognizer is considered; an older one still listening hears nothing.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Intent listening = recognizer == null ? null : Shadows.shadowOf(recognizer).getLastRecognizerIntent();
        // A destroyed recognizer, or one whose current listening was already answered, hears
        // nothing until startListening gives it a new intent.
        if (listening == null || Shadows.shadowOf(recognizer).isDestroyed() || listening == heardBy) {
            return false;
        }
        ParcelFileDescriptor source = listening.getParcelableExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, ParcelFileDescriptor.class);
        // The first time a listening with an audio source is seen, a daemon thread drains the pipe
        // to its end; readFrom keeps the same listening from being drained twice.
        if (source != null && listening != readFrom) {
            readFrom = listening;
            Thread reader = new Thread(() -> {
                try {
                    // readAllBytes returns at end of stream, which comes when the app closes the
                    // writing side of the pipe.
                    new FileInputStream(source.getFileDescriptor()).readAllBytes();
                } catch (IOException e) {
                    // The app closed it: it has ended.
                }
                ended.add(listening);
            }, "recognizer-source");
            reader.setDaemon(true);
            reader.start();
        }
        if (toHear.isEmpty()) {
            // With nothing queued, a listening whose source has ended gets ERROR_NO_MATCH;
            // removing it from ended makes that happen once.
            if (ended.remove(listening)) {
                heardBy = listening;
                Shadows.shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
            }
            return false;
        }
        heardBy = listening;
        Bundle results = new Bundle();
        // The oldest queued text is both the partial and the final result, delivered in that
        // order.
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
        // 16000 Hz mono is the format for bytes that are not a sound file Java can read.
        MediaFormat format = MediaFormat.createAudioFormat(mime, 16000, 1);
        byte[] pcm = bytes;
        // AudioSystem reads the header and converts to signed 16-bit little-endian at the file's
        // rate and channel count. Example: a 44100 Hz stereo 8-bit WAV gives 16-bit PCM and a
        // format of 44100 Hz, 2 channels.
        try (AudioInputStream wav = AudioSystem.getAudioInputStream(new ByteArrayInputStream(bytes))) {
            AudioFormat read = wav.getFormat();
            pcm = AudioSystem.getAudioInputStream(new AudioFormat(read.getSampleRate(), 16, read.getChannels(), true, false), wav).readAllBytes();
            format = MediaFormat.createAudioFormat(mime, (int) read.getSampleRate(), read.getChannels());
        } catch (UnsupportedAudioFileException e) {
            // Not a sound file Java reads: its bytes are the samples.
        }
        ShadowMediaExtractor.addTrack(source, format, pcm);
        // The decoder for the mime type copies each input buffer to its output as it is, so the
        // app gets the added PCM unchanged.
        ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        // The answer reports the format's rate and channels as registered and the PCM byte count.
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
        // A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
        // throws; the data is written uncompressed after it.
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
        // Keyed by the temporary APK's path, which the descriptor transform below finds again
        // through /proc/self/fd.
        assetApks.put(apk.getPath(), file);
        // addAssetPath is hidden API on AssetManager, reached by reflection to add the APK beside
        // the app's own assets.
        ReflectionHelpers.callInstanceMethod(app.getAssets(), "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
        // Replaces DataSource's descriptor transform on each call; one transform covers every
        // added APK through assetApks. It resolves the descriptor's fd number through
        // /proc/self/fd to a path: an added APK maps to the file it holds, so media registered for
        // that file matches, and anything else becomes the descriptor's text followed by the
        // offset.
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

    // A line's words: split at spaces, but a "quoted" value keeps its spaces (title="Two words" is one word).
    static String[] words(String line) {
        // The lookahead splits at a run of spaces only when an even number of quote marks follows
        // up to the end, that is, outside quotes. Example: a title="Two words" b gives a,
        // title="Two words" and b.
        return line.trim().split("\\s+(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
    }

    // The extras appear through the Bundle's toString in place of the (has extras) marker.
    static String describe(Intent intent) {
        // Its data in full, as the intent holds it (toString hides most of a uri, as tel:xxxx).
        return intent.toInsecureString().replace("(has extras)", "extras " + intent.getExtras());
    }

    // "<uri|action> [key=value ...]": a uri is a VIEW of it; numbers become long extras, numbers
    // ending in i int extras, quoted values ("483920") strings; values are URL-decoded (%20 a space).
    // stream=<uri> (one or more, as written) gives a SEND or SEND_MULTIPLE its EXTRA_STREAM.
    static Intent intent(String[] words) {
        // A first word with a colon is a uri to VIEW; any other first word is the action.
        Intent intent = words[0].contains(":")
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(words[0]))
                : new Intent(words[0]);
        // stream= is special only for SEND and SEND_MULTIPLE; on any other action it is an
        // ordinary extra.
        boolean send = Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction());
        ArrayList<Uri> streams = new ArrayList<>();
        for (int i = 1; i < words.length; i++) {
            // A word without = gets an empty value and so becomes an empty string extra.
            String[] pair = words[i].split("=", 2);
            String value = pair.length > 1 ? pair[1] : "";
            if (send && pair[0].equals("stream")) {
                streams.add(Uri.parse(value));
            } else if (value.matches("\".*\"")) {
                intent.putExtra(pair[0], Uri.decode(value.substring(1, value.length() - 1)));
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(pair[0], Long.parseLong(value));
            } else if (value.matches("-?\\d+i")) {
                intent.putExtra(pair[0], Integer.parseInt(value.substring(0, value.length() - 1)));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(pair[0], Boolean.parseBoolean(value));
            } else {
                intent.putExtra(pair[0], Uri.decode(value));
            }
        }
        // SEND takes only the first stream as a single uri; SEND_MULTIPLE takes all of them as a
        // list in the order written.
        if (!streams.isEmpty() && Intent.ACTION_SEND.equals(intent.getAction())) {
            intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
        } else if (!streams.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        }
        return intent;
    }
}
