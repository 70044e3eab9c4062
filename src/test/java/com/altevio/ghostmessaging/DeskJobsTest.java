package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import host.AppUi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import unnamed.ByteUtils;
import unnamed.CryptoUtils;
import unnamed.FrameWriter;
import unnamed.PairingCodes;
import unnamed.SessionCipher;

/** Desk pairing through the main channel, and a computer on loopback pairing and calling the phone. */
@RunWith(RobolectricTestRunner.class)
public class DeskJobsTest {
    private final AppUi ui = new AppUi();
    private final KeyPair codeKey = CryptoUtils.generateKeyPair();
    private final byte[] codeSecret = "sixteen byte key".getBytes(StandardCharsets.UTF_8);
    private ServiceController<DeskService> service;
    private Computer computer;

    @After
    public void stop() throws Exception {
        if (computer != null) {
            computer.socket.close();
        }
        if (service != null) {
            service.destroy();
        }
    }

    /** The code a computer shows: its key, a secret, its name, the mode and no relay. */
    private String code(String mode) throws Exception {
        JSONObject body = new JSONObject().put("n", "Work laptop").put("m", mode)
                .put("k", Base64.getEncoder().encodeToString(CryptoUtils.encodePublic(codeKey.getPublic())))
                .put("s", Base64.getEncoder().encodeToString(codeSecret));
        return "GHOSTPAIR1:" + Base64.getUrlEncoder().encodeToString(body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] ecdh(PrivateKey mine, byte[] theirs) throws Exception {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(mine);
        agreement.doPhase(CryptoUtils.decodePublic(theirs), true);
        return agreement.generateSecret();
    }

    /** The computer's end of the local link: length-prefixed frames, type 1 plain, type 2 sealed. */
    private final class Computer {
        final Socket socket;
        final BufferedInputStream raw;
        final DataInputStream in;
        final FrameWriter out;
        final SessionCipher cipher = new SessionCipher();
        byte[] pairingKey;

        Computer(int port) throws Exception {
            socket = new Socket(InetAddress.getLoopbackAddress(), port);
            raw = new BufferedInputStream(socket.getInputStream());
            in = new DataInputStream(raw);
            out = new FrameWriter(1, socket.getOutputStream());
        }

        byte[] frame() throws Exception {
            // the phone's side may wait on its main thread, so that runs while the frame is on its way
            socket.setSoTimeout(10);
            for (int i = 0; ; i++) {
                try {
                    raw.mark(1);
                    if (raw.read() < 0) {
                        throw new EOFException();
                    }
                    raw.reset();
                    break;
                } catch (SocketTimeoutException wait) {
                    if (i == 1000) {
                        throw wait;
                    }
                    AppUi.idle();
                }
            }
            socket.setSoTimeout(10000);
            byte[] frame = new byte[in.readInt()];
            in.readFully(frame);
            return frame;
        }

        /** The pairing handshake as the code's holder: the phone's key arrives in the reply. */
        void pair(String pendingId, byte[] secret) throws Exception {
            KeyPair mine = CryptoUtils.generateKeyPair();
            byte[] nonce = new byte[16];
            nonce[0] = 7;
            out.invoke(ByteUtils.concatBytes(new byte[] {1}, new JSONObject().put("v", 1).put("id", pendingId).put("pair", true)
                    .put("n", Base64.getEncoder().encodeToString(nonce))
                    .put("e", Base64.getEncoder().encodeToString(CryptoUtils.encodePublic(mine.getPublic())))
                    .toString().getBytes(StandardCharsets.UTF_8)));
            byte[] frame = frame();
            assertEquals(1, frame[0]);
            JSONObject reply = new JSONObject(new String(frame, 1, frame.length - 1, StandardCharsets.UTF_8));
            byte[] phoneKey = Base64.getDecoder().decode(reply.getString("k"));
            byte[] deskKey = CryptoUtils.encodePublic(codeKey.getPublic());
            pairingKey = CryptoUtils.combine(CryptoUtils.combine(CryptoUtils.hashPair(phoneKey, deskKey),
                    ByteUtils.concatBytes(ecdh(codeKey.getPrivate(), phoneKey), secret)),
                    ByteUtils.concatBytes(PairingCodes.DESKTOP_INFO, new byte[] {1}));
            byte[] key = CryptoUtils.deriveKey(ByteUtils.concatBytes(nonce, Base64.getDecoder().decode(reply.getString("n"))),
                    ByteUtils.concatBytes(pairingKey, ecdh(mine.getPrivate(), Base64.getDecoder().decode(reply.getString("e")))));
            cipher.sendKey = CryptoUtils.deriveKey(key, ByteUtils.concatBytes("d2p".getBytes(StandardCharsets.UTF_8), new byte[] {1}));
            cipher.receiveKey = CryptoUtils.deriveKey(key, ByteUtils.concatBytes("p2d".getBytes(StandardCharsets.UTF_8), new byte[] {1}));
        }

        void send(JSONObject message) throws Exception {
            out.invoke(ByteUtils.concatBytes(new byte[] {2}, cipher.encrypt(message.toString())));
        }

        JSONObject receive() throws Exception {
            byte[] frame = frame();
            assertEquals(2, frame[0]);
            byte[] nonce = new byte[12];
            for (int i = 0; i < 8; i++) {
                nonce[11 - i] = (byte) (cipher.counter >>> (8 * i));
            }
            cipher.counter++;
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cipher.receiveKey, "AES"), new GCMParameterSpec(128, nonce));
            aes.updateAAD(PairingCodes.PAIR_KEY_INFO);
            return new JSONObject(new String(aes.doFinal(frame, 1, frame.length - 1), StandardCharsets.UTF_8));
        }
    }

    private Map state(String phase) throws Exception {
        for (int i = 0; i < 200; i++) {
            Map state = (Map) ui.call("deskState", null);
            if (phase.equals(state.get("phase"))) {
                return state;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the desk never reached " + phase + ": " + ui.call("deskState", null));
    }

    private String pendingId() {
        return PairingCodes.toHex(Arrays.copyOf(PairingCodes.deriveWithSalt("pairing id", codeSecret), 8));
    }

    /** Begins with a local code and runs the desk service it starts; a computer connects over loopback. */
    private void begin() throws Exception {
        Map begun = (Map) ui.call("deskBegin", Map.of("code", code("local")));
        assertEquals("waiting", begun.get("phase"));
        Intent started = Shadows.shadowOf(ui.activity.getApplication()).getNextStartedService();
        service = Robolectric.buildService(DeskService.class, started).create().startCommand(0, 1);
        computer = new Computer(service.get().localServer.localPort);
    }

    /** Pairs the computer: handshake, ready, the same code on both, both confirm. */
    private String pairComputer() throws Exception {
        begin();
        computer.pair(pendingId(), codeSecret);
        computer.send(new JSONObject().put("t", "ready").put("name", "Desk PC"));
        JSONObject ready = computer.receive();
        assertEquals("ready", ready.getString("t"));
        assertEquals("local", ready.getString("mode"));

        // both show the same six digits, from the key each side worked out
        byte[] digits = PairingCodes.deriveKey("code", computer.pairingKey);
        long number = ((digits[0] & 0xffL) << 24 | (digits[1] & 0xffL) << 16 | (digits[2] & 0xffL) << 8 | digits[3] & 0xffL) % 1000000L;
        assertEquals(String.format("%06d", number), state("code").get("code"));
        ui.call("deskConfirm", null);
        assertEquals("confirmed", computer.receive().getString("m"));
        computer.send(new JSONObject().put("t", "ev").put("m", "confirmed"));
        state("done");
        ui.call("deskDone", null);
        assertEquals("none", ((Map) ui.call("deskState", null)).get("phase"));
        return (String) ((Map) ((List) ui.call("deskList", null)).get(0)).get("id");
    }

    @Test
    public void aComputerOnTheLocalNetworkPairsThenIsAnswered() throws Exception {
        ContentValues sms = new ContentValues();
        sms.put("address", "+15551230001");
        sms.put("body", "see you at 8");
        ui.activity.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        pairComputer();
        Map listed = (Map) ((List) ui.call("deskList", null)).get(0);
        assertEquals("Desk PC", listed.get("name"));
        assertEquals("local", listed.get("mode"));
        assertEquals("local", listed.get("via"));

        computer.send(new JSONObject().put("t", "req").put("id", 1).put("m", "ping"));
        JSONObject pong = computer.receive();
        assertEquals(1, pong.getInt("id"));
        assertTrue(pong.getBoolean("ok"));
        computer.send(new JSONObject().put("t", "req").put("id", 2).put("m", "conversations"));
        JSONObject conversations = computer.receive();
        assertEquals(2, conversations.getInt("id"));
        assertEquals("see you at 8", conversations.getJSONArray("r").getJSONObject(0).getString("snippet"));
    }

    @Test
    public void aComputerWithoutTheCodesSecretIsCutOff() throws Exception {
        begin();
        computer.pair(pendingId(), "another 16 bytes".getBytes(StandardCharsets.UTF_8));
        computer.send(new JSONObject().put("t", "ready").put("name", "Intruder"));
        try {
            computer.receive();
            throw new AssertionError("the phone answered a computer with other keys");
        } catch (EOFException closed) {
            // the phone could not open its frame and hung up
        }
        assertEquals("waiting", ((Map) ui.call("deskState", null)).get("phase"));
        assertEquals(List.of(), ui.call("deskList", null));
    }

    @Test
    public void modeAndUnpairReachTheComputer() throws Exception {
        String id = pairComputer();
        assertEquals("error failed: This computer was paired with no relay to use",
                ui.call("deskSetMode", Map.of("id", id, "mode", "both")));
        ui.call("deskSetMode", Map.of("id", id, "mode", "local"));
        JSONObject mode = computer.receive();
        assertEquals("mode", mode.getString("m"));
        assertEquals("local", mode.getJSONObject("a").getString("mode"));

        ui.call("deskUnpair", Map.of("id", id));
        assertEquals("unpaired", computer.receive().getString("m"));
        assertEquals(List.of(), ui.call("deskList", null));
    }

    @Test
    public void peekBeginPendingModeAndCancelOnTheChannel() throws Exception {
        assertEquals(Map.of("name", "Work laptop", "mode", "both", "relay", ""), ui.call("deskPeek", Map.of("code", code("both"))));
        assertEquals("error failed: That isn't an Uplink pairing code", ui.call("deskPeek", Map.of("code", "GHOSTPAIR1:nonsense")));
        assertEquals("error failed: That isn't an Uplink pairing code", ui.call("deskBegin", Map.of("code", "hello")));

        Map begun = (Map) ui.call("deskBegin", Map.of("code", code("both"), "mode", "cloud"));
        assertEquals("both", begun.get("mode"));
        assertEquals("Work laptop", begun.get("name"));
        assertEquals(DeskService.class.getName(),
                Shadows.shadowOf(ui.activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("error failed: The computer gave no relay to use", ui.call("deskPendingMode", Map.of("mode", "relay")));
        assertEquals("local", ((Map) ui.call("deskPendingMode", Map.of("mode", "local"))).get("mode"));
        // a live session is not dropped by "done", only by cancel
        ui.call("deskDone", null);
        assertEquals("waiting", ((Map) ui.call("deskState", null)).get("phase"));
        ui.call("deskCancel", null);
        assertEquals(Map.of("phase", "none"), ui.call("deskState", null));
    }
}
