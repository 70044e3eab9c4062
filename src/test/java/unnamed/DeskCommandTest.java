/*
 * Feeds a paired computer's encrypted request into a SecureChannel that is set up as if the
 * handshake were done. It then decrypts the phone's first outgoing frame by hand with AES-GCM to
 * check the refusal it carries. The channel's send callback collects frames into a thread-safe
 * list, which the test polls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import host.AppUi;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A paired computer's commands, as DeskClientThread hands its frames to the channel. */
@RunWith(RobolectricTestRunner.class)
public class DeskCommandTest {
    @Test
    public void aRefusedCommandReachesTheComputerAsAnErrorWithItsMessage() throws Exception {
        new AppUi();
        byte[] toPhone = new byte[32];
        byte[] toComputer = new byte[32];
        toComputer[0] = 1;
        // Registers a paired computer under the id the channel is given below as its peer.
        Desk.pairings.put("pc1", new PairedComputer("pc1", "Work laptop", new byte[32], "both", "", 0L, 0L, null, null));
        List<byte[]> sent = new CopyOnWriteArrayList<>();
        SecureChannel channel = new SecureChannel("local", frame -> {
            sent.add((byte[]) frame);
            return Unit.INSTANCE;
        });
        // As the handshake and the computer's "ready" leave it.
        channel.peerId = "pc1";
        channel.session = new SessionCipher();
        channel.session.receiveKey = toPhone;
        channel.session.sendKey = toComputer;
        channel.connected = true;
        // The computer's send key is the channel's receive key, so the channel can open the
        // request. The reply is sealed with toComputer, which differs from toPhone, so only the
        // channel's send key reads it.
        SessionCipher computer = new SessionCipher();
        computer.sendKey = toPhone;

        // Request id 5 asks to delete a message of kind "rcs". The reply must echo that id and be
        // refused with "Not a kind of message".
        String request = "{\"t\":\"req\",\"id\":5,\"m\":\"deleteMessage\",\"a\":{\"kind\":\"rcs\",\"id\":1}}";
        // The frame is a leading type byte 2 followed by the ciphertext.
        channel.onMessage(ByteUtils.concatBytes(new byte[] {2}, computer.encrypt(request)));
        // The reply can arrive later, so the test polls up to 1000 times at 5 ms, about 5 seconds,
        // stopping at the first frame.
        for (int i = 0; i < 1000 && sent.isEmpty(); i++) {
            Thread.sleep(5);
        }
        // The phone's first frame: its send count 0 in the nonce.
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(toComputer, "AES"), new GCMParameterSpec(128, new byte[12]));
        // The associated data must match what the channel sealed with, or doFinal fails its tag
        // check.
        cipher.updateAAD(PairingCodes.PAIR_KEY_INFO);
        byte[] frame = sent.get(0);
        // The frame's first byte is its type; the rest is decrypted as a UTF-8 JSON reply.
        JSONObject reply = new JSONObject(new String(cipher.doFinal(frame, 1, frame.length - 1), StandardCharsets.UTF_8));
        assertEquals(5, reply.getInt("id"));
        assertFalse(reply.getBoolean("ok"));
        assertEquals("Not a kind of message", reply.getString("e"));
    }
}
