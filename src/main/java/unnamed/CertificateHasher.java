/*
 * Computes a SHA-1 digest of the single signing certificate of a named package. It returns null
 * when the package has no signatures or several, or when no SHA-1 digest can be obtained.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class CertificateHasher {
    public static byte[] sha1Signature(Context context, String str) throws PackageManager.NameNotFoundException {
        MessageDigest messageDigest;
        // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures; an unknown
        // package name throws NameNotFoundException to the caller.
        PackageInfo packageInfo = AppContextHolder.of(context).appContext.getPackageManager().getPackageInfo(str, 64);
        Signature[] signatureArr = packageInfo.signatures;
        if (signatureArr == null || signatureArr.length != 1) {
            return null;
        }
        int i = 0;
        // getInstance is tried at most twice. After two failures messageDigest is set to null and
        // the method returns null.
        while (true) {
            if (i >= 2) {
                messageDigest = null;
                break;
            }
            try {
                messageDigest = MessageDigest.getInstance("SHA1");
                if (messageDigest != null) {
                    break;
                }
            } catch (NoSuchAlgorithmException unused) {
            }
            i++;
        }
        if (messageDigest == null) {
            return null;
        }
        return messageDigest.digest(packageInfo.signatures[0].toByteArray());
    }
}
