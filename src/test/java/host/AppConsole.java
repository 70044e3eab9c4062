package host;

import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.altevio.ghostmessaging.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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
import org.robolectric.shadows.ShadowVpnService;

/**
 * The program's start: MainActivity under Robolectric with the phone's stores, driven from the
 * console (stubs/host/Console). Run after {@code mvn -q process-test-classes} (which also unpacks the
 * androidx.test monitor Robolectric needs) with
 * {@code mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=host.AppConsole}.
 */
@RunWith(RobolectricTestRunner.class)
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
            public String host(String command, String rest) {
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
