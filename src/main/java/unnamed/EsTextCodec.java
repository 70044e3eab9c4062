package unnamed;

import android.content.Context;

import java.security.PrivateKey;
import java.security.Signature;

/**
 * Signs ghost-net messages with this phone's identity key (ECDSA P-256 over SHA-256, the same
 * scheme the identity import checks with). Friends check the signature with the public key that
 * netIdentity hands out.
 */
public final class EsTextCodec {
    private EsTextCodec() {
    }

    /** The DER-encoded signature of message. */
    public static byte[] decode(Context context, byte[] message) throws Exception {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign((PrivateKey) E2eStore.INSTANCE.getIdentity(context).first);
        signature.update(message);
        return signature.sign();
    }
}
