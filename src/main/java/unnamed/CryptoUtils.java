package unnamed;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The P-256 keys and hashes shared by the end-to-end texts, ghost-net and desk pairing. Public
 * keys travel as 33-byte compressed points. Nothing here throws a checked exception: the
 * algorithms are always present, and a key that does not decode gives null.
 */
public final class CryptoUtils {
    public static final SecureRandom random = new SecureRandom();
    // Bound into every ghost:e1: body as GCM associated data.
    public static final byte[] aad = "ghost:e1".getBytes(StandardCharsets.UTF_8);
    // The HKDF salt for pair keys made from two identities.
    public static final byte[] salt = "ghost e2e pair v1".getBytes(StandardCharsets.UTF_8);
    // "ghost:k1:" then the Base64 of the sender's public key, as getUplinkKeyText writes it.
    private static final Pattern KEY_TEXT = Pattern.compile("ghost:k1:([A-Za-z0-9+/]+=*)");
    private static ECParameterSpec curve;

    /** The secp256r1 parameters, looked up once. */
    public static synchronized ECParameterSpec curveSpec() {
        if (curve == null) {
            try {
                AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
                parameters.init(new ECGenParameterSpec("secp256r1"));
                curve = parameters.getParameterSpec(ECParameterSpec.class);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return curve;
    }

    public static ECParameterSpec ecParameters() {
        return curveSpec();
    }

    public static KeyPair generateKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"), random);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 0x02 or 0x03 (the parity of y) followed by the 32 bytes of x. */
    public static byte[] encodePublic(PublicKey publicKey) {
        ECPoint point = ((ECPublicKey) publicKey).getW();
        byte[] out = new byte[33];
        out[0] = (byte) (point.getAffineY().testBit(0) ? 3 : 2);
        byte[] x = point.getAffineX().toByteArray();
        // toByteArray may add a sign byte or give fewer than 32 bytes; right-align into 32.
        int length = Math.min(x.length, 32);
        System.arraycopy(x, x.length - length, out, 33 - length, length);
        return out;
    }

    public static byte[] encodePublicKey(PublicKey publicKey) {
        return encodePublic(publicKey);
    }

    /** A compressed (33-byte) or uncompressed (65-byte) point; null if it is not on the curve. */
    public static PublicKey decodePublic(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ECParameterSpec spec = curveSpec();
        BigInteger p = ((ECFieldFp) spec.getCurve().getField()).getP();
        BigInteger x;
        BigInteger y;
        if (bytes.length == 33 && (bytes[0] == 2 || bytes[0] == 3)) {
            x = new BigInteger(1, Arrays.copyOfRange(bytes, 1, 33));
            if (x.compareTo(p) >= 0) {
                return null;
            }
            BigInteger right = rightSide(spec, p, x);
            // p is 3 mod 4, so a square root is right^((p+1)/4).
            y = right.modPow(p.add(BigInteger.ONE).shiftRight(2), p);
            if (!y.multiply(y).mod(p).equals(right)) {
                return null;
            }
            if (y.testBit(0) != (bytes[0] == 3)) {
                y = p.subtract(y).mod(p);
            }
        } else if (bytes.length == 65 && bytes[0] == 4) {
            x = new BigInteger(1, Arrays.copyOfRange(bytes, 1, 33));
            y = new BigInteger(1, Arrays.copyOfRange(bytes, 33, 65));
            if (x.compareTo(p) >= 0 || y.compareTo(p) >= 0 || !y.multiply(y).mod(p).equals(rightSide(spec, p, x))) {
                return null;
            }
        } else {
            return null;
        }
        try {
            return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(new ECPoint(x, y), spec));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public static PublicKey decodePublicKey(byte[] bytes) {
        return decodePublic(bytes);
    }

    // x^3 + ax + b mod p
    private static BigInteger rightSide(ECParameterSpec spec, BigInteger p, BigInteger x) {
        return x.pow(3).add(spec.getCurve().getA().multiply(x)).add(spec.getCurve().getB()).mod(p);
    }

    /** The 33-byte form of a public key, or null when the bytes are no point of the curve. */
    public static byte[] normalizeKey(byte[] bytes) {
        PublicKey publicKey = decodePublic(bytes);
        return publicKey == null ? null : encodePublic(publicKey);
    }

    public static String toBase64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String encodeKey(byte[] bytes) {
        return toBase64(bytes);
    }

    /** HMAC-SHA256: the extract and expand steps of HKDF. */
    public static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] deriveKey(byte[] key, byte[] data) {
        return hmac(key, data);
    }

    public static byte[] combine(byte[] key, byte[] data) {
        return hmac(key, data);
    }

    /** SHA-256 over a then b. */
    public static byte[] hashPair(byte[] a, byte[] b) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(a);
            digest.update(b);
            return digest.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Both keys, the smaller first, so the two phones of a pair get the same bytes. */
    public static byte[] sortedPair(byte[] a, byte[] b) {
        return Arrays.compareUnsigned(a, b) <= 0 ? ByteUtils.concatBytes(a, b) : ByteUtils.concatBytes(b, a);
    }

    /**
     * The pair key of two identities: ECDH, then HKDF with both public keys as info, so both
     * sides derive the same 32 bytes. Null when their key is no point of the curve.
     */
    public static byte[] sharedSecret(PrivateKey privateKey, byte[] ownPublic, byte[] theirPublic) {
        PublicKey theirKey = decodePublic(theirPublic);
        if (theirKey == null) {
            return null;
        }
        byte[] secret;
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(privateKey);
            agreement.doPhase(theirKey, true);
            secret = agreement.generateSecret();
        } catch (GeneralSecurityException e) {
            return null;
        }
        return hmac(hmac(salt, secret), ByteUtils.concatBytes(sortedPair(ownPublic, theirPublic), new byte[]{1}));
    }

    /** The public key offered by a key text ("... ghost:k1:<base64>"), or null. */
    public static byte[] parseKeyText(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = KEY_TEXT.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        try {
            return normalizeKey(Base64.getDecoder().decode(matcher.group(1)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A body that carries an encrypted text; decodeMessageContent then opens or refuses it. */
    public static boolean isEncrypted(String body) {
        return body != null && body.contains("ghost:e1:");
    }
}
