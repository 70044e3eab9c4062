package host;

import android.content.Intent;
import android.os.Looper;

import com.altevio.ghostmessaging.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import unnamed.MethodResult;
import unnamed.Messenger;

/**
 * The UI's end for a test: starts MainActivity as the program does (with the phone's stores), makes
 * calls on its channels through the engine stand-in's messenger as the console does, and keeps the
 * events the app sends.
 */
public final class AppUi implements Messenger.Ui {
    public final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public AppUi() {
        this(null);
    }

    /** Started by an intent, as a notification, a link or a share starts the app. */
    public AppUi(Intent launch) {
        PhoneHost.install();
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        activity.engine.messenger.ui = this;
        call("events", "listen", null);
    }

    /** A call on the main channel; answers the result, or "error CODE: message", or "notImplemented". */
    public Object call(String method, Object args) {
        return call("main", method, args);
    }

    /** A call on channel (its short name); waits for the answer as the UI does. */
    public Object call(String channel, String method, Object args) {
        return send(channel, method, args).await();
    }

    /** A call on channel whose answer may come later (a permission or a screen's result). */
    public Answer send(String channel, String method, Object args) {
        Answer answer = new Answer();
        activity.engine.messenger.call(Console.PREFIX + channel, method, args, answer);
        return answer;
    }

    /** The answer to one call: the result, or "error CODE: message", or "notImplemented". */
    public static final class Answer implements MethodResult {
        public volatile boolean done;
        public volatile Object value;

        public void success(Object result) {
            value = result;
            done = true;
        }

        public void error(String code, String message, Object details) {
            value = "error " + code + ": " + message;
            done = true;
        }

        public void notImplemented() {
            value = "notImplemented";
            done = true;
        }

        /** Runs the main thread until the answer is in (at most 20 s). */
        public Object await() {
            if (!until(() -> done)) {
                throw new AssertionError("no answer");
            }
            idle();
            return value;
        }
    }

    /** Runs the main thread while the app's threads work, until done holds (at most 20 s); answers whether it does. */
    public static boolean until(BooleanSupplier done) {
        for (int i = 0; i < 4000 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return done.getAsBoolean();
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public void success(String channel, Object event) {
        events.add(event);
    }

    public void error(String channel, String code, String message, Object details) {
        events.add("error " + code + ": " + message);
    }

    public void endOfStream(String channel) {
    }

    public void invoke(String channel, String method, Object arguments) {
        events.add(method + " " + arguments);
    }
}
