/*
 * Starts MainActivity and BubbleActivity under Robolectric and talks to their engines' Messenger
 * as the UI would, through Ui, which records method answers and stream events. Method calls are
 * queued to an executor and answered on the main thread, so call() idles the main looper until a
 * new answer arrives. The tests check the cached main engine and its channels, an answer read from
 * the phone's SMS store, the open event sent when a new intent names a thread, and a bubble's
 * separate engine for its thread.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import host.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import unnamed.BubbleResult;
import unnamed.BubbleSupport;
import unnamed.ConversationMerger;
import unnamed.MethodResult;
import unnamed.Messenger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Channel names for main-channel calls and for the event stream.
     */
    private static final String MAIN = "com.altevio.ghostmessaging/main";
    private static final String EVENTS = "com.altevio.ghostmessaging/events";

    /** The UI's end: the answers and the events it got. */
    static final class Ui implements MethodResult, Messenger.Ui {
        /**
         * Both lists are synchronized wrappers, so an add and a read from different threads stay
         * consistent.
         */
        final List<Object> answers = Collections.synchronizedList(new ArrayList<>());
        final List<Object> events = Collections.synchronizedList(new ArrayList<>());

        public void success(Object result) {
            answers.add(result);
        }

        public void error(String code, String message, Object details) {
            // An error becomes "error code: message" in the answers, so a test compares it as a
            // string.
            answers.add("error " + code + ": " + message);
        }

        public void notImplemented() {
            answers.add("notImplemented");
        }

        public void success(String channel, Object event) {
            events.add(event);
        }

        public void error(String channel, String code, String message, Object details) {
            // A stream error records only its code.
            events.add("error " + code);
        }

        /**
         * End of stream and calls from the engine to the UI are ignored.
         */
        public void endOfStream(String channel) {
        }

        public void invoke(String channel, String method, Object arguments) {
        }
    }

    private final Ui ui = new Ui();

    @Before
    public void setUp() {
        PhoneHost.install();
    }

    private Object call(Messenger messenger, String channel, String method, Object args) throws InterruptedException {
        // The size before the call marks the index where its answer will land.
        int before = ui.answers.size();
        messenger.call(channel, method, args, ui);
        // the queued calls answer on the main thread once their executor ran them
        for (int i = 0; i < 1000 && ui.answers.size() == before; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // If no answer came within 1000 rounds, get throws IndexOutOfBoundsException.
        return ui.answers.get(before);
    }

    @Test
    public void startsOnTheCachedEngineAndRegistersItsChannels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BubbleResult engine = activity.engine;
        // The activity's engine is the one cached under "main", running the "main" entrypoint.
        assertSame(engine, ConversationMerger.instance.entries.get("main"));
        assertEquals("main", engine.engine.entrypoint.function);
        // Each of these eleven channels must have a method handler, and the events channel must
        // have a stream handler.
        for (String name : new String[] {"main", "sounds", "lan", "captions", "lora", "p2p", "transcribe", "vpn",
                "audio", "translate", "pip"}) {
            assertTrue(name, engine.messenger.methodHandlers.containsKey("com.altevio.ghostmessaging/" + name));
        }
        assertTrue(engine.messenger.streamHandlers.containsKey(EVENTS));
    }

    @Test
    public void conversationsAnswerFromThePhoneStoreThroughTheQueue() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContentValues sms = new ContentValues();
        sms.put("address", "+15551230001");
        sms.put("body", "hi there");
        sms.put("date", 1000L);
        // An inbox row inserted straight into the SMS provider is what the conversations call
        // reads back.
        activity.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);

        List conversations = (List) call(activity.engine.messenger, MAIN, "conversations", Collections.singletonMap("limit", 5));
        assertEquals(1, conversations.size());
        assertEquals("hi there", ((Map) conversations.get(0)).get("snippet"));
        // an unknown method answers not-implemented
        assertEquals("notImplemented", call(activity.engine.messenger, MAIN, "noSuchMethod", null));
    }

    @Test
    public void anOpenedLinkReachesTheUisEventSink() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        Messenger messenger = controller.get().engine.messenger;
        // Pointing the messenger's UI side at Ui lets the test see events sent to the UI;
        // listening on the events channel answers null.
        messenger.ui = ui;
        assertEquals(null, call(messenger, EVENTS, "listen", null));

        // A new VIEW intent with a thread extra is turned into an open event carrying that thread
        // id.
        controller.newIntent(new Intent(Intent.ACTION_VIEW).putExtra("thread", 12L));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ui.events.toString(), ui.events.contains(Map.of("type", "open", "thread", 12L)));
    }

    @Test
    public void aBubbleOpensOnItsOwnThreadAndEngine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The thread to open rides in the intent's "thread" extra.
        Intent open = new Intent().putExtra("thread", 7L);
        BubbleActivity bubble = Robolectric.buildActivity(BubbleActivity.class, open).setup().get();

        // The bubble runs its own engine on the "bubbleMain" route, gets the thread id as its only
        // entrypoint argument as a string, has the main channel, and its thread is recorded as
        // active.
        assertNotSame(main.engine, bubble.engine);
        assertEquals("bubbleMain", bubble.engine.initialRoute);
        assertEquals(Collections.singletonList("7"), bubble.engine.engine.entrypointArgs);
        assertTrue(bubble.engine.messenger.methodHandlers.containsKey(MAIN));
        assertTrue(BubbleSupport.activeThreads.contains(7L));
    }
}
