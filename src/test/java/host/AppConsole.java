package host;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;

import com.altevio.ghostmessaging.HubPeekJob;
import com.altevio.ghostmessaging.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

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
import org.robolectric.annotation.Config;

import unnamed.HubClient;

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
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Console console = new Console(activity, activity.engine.messenger, new Console.Phone() {
            @Override
            public void idle() {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }

            @Override
            public void idleFor(long millis) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
                        // HubPeekJob runs as its scheduler runs it, with the phone's clock running.
                        HubPeekJob job = Robolectric.buildService(HubPeekJob.class).create().get();
                        job.onStartJob(null);
                        while (!Shadows.shadowOf(job).getIsJobFinished()) {
                            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                            Thread.sleep(50);
                        }
                        Notification shown = Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getNotification(6844523);
                        return "HubPeekJob ended; told " + app.getSharedPreferences("hub_peek", 0).getInt("told", 0)
                                + "; notification 6844523: " + (shown == null ? "none"
                                : shown.extras.getString(Notification.EXTRA_TITLE) + ": " + shown.extras.getString(Notification.EXTRA_TEXT));
                    }
                    case "board": {
                        // The LoRa board: "plug", "unplug", "send <text>" (the board sends it), "got" (what it was written).
                        String[] words = rest.trim().split("\\s+", 2);
                        switch (words[0]) {
                            case "plug":
                                controller.newIntent(LoraBoard.plug(app));
                                return "the LoRa board is plugged in";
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
