/*
 * Reads the signing certificates of installed packages and compares their SHA-256 fingerprints,
 * written as lowercase hex, with the expected values in CodesProvider.trustedKeys.
 * getSigningHashes turns any failure into the empty fallback list. isAppTrusted walks the map
 * entries and returns at the first decision it reaches.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.altevio.ghostmessaging.CodesProvider;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Result;

public abstract class SignatureUtils {
    public static List getSigningHashes(PackageManager packageManager, String packageName) {
        Object m;
        EmptyLists fallback = EmptyLists.INSTANCE;
        try {
            // Flag 134217728 is PackageManager.GET_SIGNING_CERTIFICATES, which fills signingInfo;
            // an unknown package throws, and that ends in the fallback.
            SigningInfo signingInfo = packageManager.getPackageInfo(packageName, 134217728).signingInfo;
            if (signingInfo == null) {
                return fallback;
            }
            Signature[] signatureArr;
            // With several signers, the current APK signers are used. With one signer, the
            // certificate history is used, so hashes of earlier rotated certificates are included
            // as well.
            if (signingInfo.hasMultipleSigners()) {
                signatureArr = signingInfo.getApkContentsSigners();
            } else {
                signatureArr = signingInfo.getSigningCertificateHistory();
            }
            if (signatureArr == null) {
                signatureArr = new Signature[0];
            }
            ArrayList arrayList = new ArrayList(signatureArr.length);
            for (Signature signature : signatureArr) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] digest2 = digest.digest(signature.toByteArray());
                digest2.getClass();
                StringBuilder sb = new StringBuilder();
                sb.append((CharSequence) "");
                int i = 0;
                for (byte b : digest2) {
                    i++;
                    if (i > 1) {
                        sb.append((CharSequence) "");
                    }
                    // Each byte becomes two lowercase hex digits, and a negative byte prints as
                    // its unsigned value (-1 gives "ff"), so a 32-byte digest yields 64 hex
                    // digits.
                    sb.append((CharSequence) String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
                }
                sb.append((CharSequence) "");
                arrayList.add(sb.toString());
            }
            m = arrayList;
        } catch (Throwable th) {
            m = ConcatUtils.createFailure(th);
        }
        // Any throwable, such as a missing package or SHA-256 being unavailable, yields
        // EmptyLists.INSTANCE rather than a partial list.
        return (List) (m instanceof Result.Failure ? fallback : m);
    }

    public static boolean isAppTrusted(Context context) {
        Map map = CodesProvider.trustedKeys;
        if (!map.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String packageName = (String) entry.getKey();
                String expectedHash = (String) entry.getValue();
                Map map2 = CodesProvider.trustedKeys;
                List hashes = getSigningHashes(context.getPackageManager(), packageName);
                // A package with an empty hash list is skipped, and the next map entry is tried.
                if (hashes == null || !hashes.isEmpty()) {
                    Iterator it = hashes.iterator();
                    while (it.hasNext()) {
                        if (Equality.areEqual((String) it.next(), expectedHash)) {
                            return true;
                        }
                        Map map3 = CodesProvider.trustedKeys;
                        // Debuggable builds are trusted regardless of the signature.
                        if ((context.getApplicationInfo().flags & 2) != 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
