package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The two AES-GCM keys of one secure channel. Each direction counts its frames, and the count,
 * big-endian in the last 8 bytes of the 12-byte nonce, is never sent: a lost, replayed or reordered
 * frame fails the tag check. counter is the receive count, which SecureChannel advances.
 */
public final class SessionCipher {
    public byte[] sendKey;
    public byte[] receiveKey;
    public long counter;
    public long sendCounter;

    /** Seals one message with the send key; the AAD is the same that SecureChannel checks. */
    public synchronized byte[] encrypt(String text) throws GeneralSecurityException {
        byte[] nonce = new byte[12];
        for (int index = 0; index < 8; index++) {
            nonce[11 - index] = (byte) (sendCounter >>> (8 * index));
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sendKey, "AES"), new GCMParameterSpec(128, nonce));
        cipher.updateAAD(PairingCodes.PAIR_KEY_INFO);
        byte[] sealed = cipher.doFinal(text.getBytes(Charsets.UTF_8));
        sendCounter++;
        return sealed;
    }
}
