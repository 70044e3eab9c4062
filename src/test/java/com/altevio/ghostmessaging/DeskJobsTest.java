/*
 * Pairs a simulated desktop computer with the phone over loopback and checks the desk-pairing
 * calls of the main channel. begin starts pairing with a local code, builds the DeskService that
 * call asked for and connects the computer to that service's local port; pairComputer then runs
 * the handshake, checks that both sides show the same digits, confirms on both ends and returns
 * the new computer's id. state polls deskState because the service advances on its own, and stop
 * closes the socket and destroys the service after each test so no connection or session reaches
 * the next one.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import host.AppUi;
import host.Console;
import host.DeskComputer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/** Desk pairing through the main channel, and a computer on loopback pairing and calling the phone. */
@RunWith(RobolectricTestRunner.class)
public class DeskJobsTest {
    private final AppUi ui = new AppUi();
    private final DeskComputer computer = new DeskComputer();
    private ServiceController<DeskService> service;

    @After
    public void stop() throws Exception {
        // Either may be null when a test failed before connecting or before the service was built.
        if (computer.socket != null) {
            computer.socket.close();
        }
        if (service != null) {
            service.destroy();
        }
    }

    private Map state(String phase) throws Exception {
        // Up to 200 polls 20 ms apart, about four seconds, before failing with the last state
        // seen.
        for (int i = 0; i < 200; i++) {
            Map state = (Map) ui.call("deskState", null);
            if (phase.equals(state.get("phase"))) {
                return state;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the desk never reached " + phase + ": " + ui.call("deskState", null));
    }

    /** Begins with a local code and runs the desk service it starts; a computer connects over loopback. */
    private void begin() throws Exception {
        Map begun = (Map) ui.call("deskBegin", Map.of("code", computer.code("local")));
        assertEquals("waiting", begun.get("phase"));
        // deskBegin only requests the service; Robolectric records the intent, and the test builds
        // and starts the service from it.
        Intent started = Shadows.shadowOf(ui.activity.getApplication()).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1.
        service = Robolectric.buildService(DeskService.class, started).create().startCommand(0, 1);
        // The port is read from the running service's local server, so it is only known once the
        // service is created.
        computer.connect(service.get().localServer.localPort, AppUi::idle);
    }

    /** Pairs the computer: handshake, ready, the same code on both, both confirm. */
    private String pairComputer() throws Exception {
        begin();
        // Uses the secret carried in the code, so the phone can open the computer's frames.
        computer.pair(computer.codeSecret);
        computer.send(new JSONObject().put("t", "ready").put("name", "Desk PC"));
        JSONObject ready = computer.receive();
        assertEquals("ready", ready.getString("t"));
        // A code made in local mode comes back with mode local in the ready reply.
        assertEquals("local", ready.getString("mode"));

        // both show the same six digits, from the key each side worked out
        assertEquals(computer.digits(), state("code").get("code"));
        // Confirming on the phone sends a confirmed event to the computer, which must answer with
        // its own before the phase reaches done.
        ui.call("deskConfirm", null);
        assertEquals("confirmed", computer.receive().getString("m"));
        computer.send(new JSONObject().put("t", "ev").put("m", "confirmed"));
        state("done");
        ui.call("deskDone", null);
        // deskDone once the phase is done clears it to none.
        assertEquals("none", ((Map) ui.call("deskState", null)).get("phase"));
        // The single listed computer is the one just paired.
        return (String) ((Map) ((List) ui.call("deskList", null)).get(0)).get("id");
    }

    @Test
    public void aComputerOnTheLocalNetworkPairsThenIsAnswered() throws Exception {
        Console.inboxText(ui.activity, "+15551230001", "see you at 8");
        pairComputer();
        Map listed = (Map) ((List) ui.call("deskList", null)).get(0);
        assertEquals("Desk PC", listed.get("name"));
        assertEquals("local", listed.get("mode"));
        assertEquals("local", listed.get("via"));

        // Requests are numbered from 1 in send order, and each reply carries its request's id.
        computer.request("ping", null);
        JSONObject pong = computer.receive();
        assertEquals(1, pong.getInt("id"));
        assertTrue(pong.getBoolean("ok"));
        computer.request("conversations", null);
        JSONObject conversations = computer.receive();
        assertEquals(2, conversations.getInt("id"));
        // The reply's r array holds the conversations, led by the inbox text seeded before
        // pairing.
        assertEquals("see you at 8", conversations.getJSONArray("r").getJSONObject(0).getString("snippet"));
    }

    @Test
    public void aComputerWithoutTheCodesSecretIsCutOff() throws Exception {
        begin();
        // Sixteen bytes other than the code's secret: the handshake runs, but the phone cannot
        // open the frame that follows.
        computer.pair("another 16 bytes".getBytes(StandardCharsets.UTF_8));
        computer.send(new JSONObject().put("t", "ready").put("name", "Intruder"));
        try {
            computer.receive();
            throw new AssertionError("the phone answered a computer with other keys");
        } catch (EOFException closed) {
            // the phone could not open its frame and hung up
        }
        // A failed computer leaves the phone still waiting and pairs nothing.
        assertEquals("waiting", ((Map) ui.call("deskState", null)).get("phase"));
        assertEquals(List.of(), ui.call("deskList", null));
    }

    @Test
    public void modeAndUnpairReachTheComputer() throws Exception {
        String id = pairComputer();
        // both needs a relay and this locally paired computer has none, so the change is refused
        // with an error string.
        assertEquals("error failed: This computer was paired with no relay to use",
                ui.call("deskSetMode", Map.of("id", id, "mode", "both")));
        ui.call("deskSetMode", Map.of("id", id, "mode", "local"));
        // An accepted mode change reaches the computer as a mode event with the new mode under a.
        JSONObject mode = computer.receive();
        assertEquals("mode", mode.getString("m"));
        assertEquals("local", mode.getJSONObject("a").getString("mode"));

        ui.call("deskUnpair", Map.of("id", id));
        assertEquals("unpaired", computer.receive().getString("m"));
        assertEquals(List.of(), ui.call("deskList", null));
    }

    @Test
    public void peekBeginPendingModeAndCancelOnTheChannel() throws Exception {
        // deskPeek reads a code without starting anything; relay is empty because this code
        // carries none.
        assertEquals(Map.of("name", "Work laptop", "mode", "both", "relay", ""), ui.call("deskPeek", Map.of("code", computer.code("both"))));
        // A malformed code gives the same error string from peek and begin.
        assertEquals("error failed: That isn't an Uplink pairing code", ui.call("deskPeek", Map.of("code", "GHOSTPAIR1:nonsense")));
        assertEquals("error failed: That isn't an Uplink pairing code", ui.call("deskBegin", Map.of("code", "hello")));

        // The requested cloud mode is not taken; the answer keeps the code's mode, both.
        Map begun = (Map) ui.call("deskBegin", Map.of("code", computer.code("both"), "mode", "cloud"));
        assertEquals("both", begun.get("mode"));
        assertEquals("Work laptop", begun.get("name"));
        assertEquals(DeskService.class.getName(),
                Shadows.shadowOf(ui.activity.getApplication()).getNextStartedService().getComponent().getClassName());
        // Switching the pending session to relay fails with no relay given, while local is
        // accepted.
        assertEquals("error failed: The computer gave no relay to use", ui.call("deskPendingMode", Map.of("mode", "relay")));
        assertEquals("local", ((Map) ui.call("deskPendingMode", Map.of("mode", "local"))).get("mode"));
        // a live session is not dropped by "done", only by cancel
        ui.call("deskDone", null);
        assertEquals("waiting", ((Map) ui.call("deskState", null)).get("phase"));
        ui.call("deskCancel", null);
        // After cancel the state map holds only the phase.
        assertEquals(Map.of("phase", "none"), ui.call("deskState", null));
    }
}
