/*
 * Checks for, downloads, verifies and installs newer builds of the running app through the
 * platform PackageInstaller. startCheck queues a CheckTask and startInstall an InstallTask on one
 * background thread; fetchLatestRelease reads the release description over https, and
 * downloadAndInstall fetches or reuses the APK in the cache directory, checks its SHA-256 hash,
 * package name, version code and signer hashes, then streams it into an install session. Every
 * progress or result goes through setState, which stores a volatile UpdateState and posts a
 * notification to the main thread. The inProgress flag, set before a task is queued, makes later
 * start calls return while it stays true. A found release is kept in shared preferences so
 * restoreFoundRelease can bring it back after a restart.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.altevio.ghostmessaging.InstallReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import kotlin.Result;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateManager {
    private static final String PREFS = "updates";
    private static final String BUILT_IN_SCHEME = "https://";
    private static final String BUILT_IN_HOST = "updates.example";
    private static final String APK_INFO = "/apk.json";
    private static final String CACHE_DIR = "updates";
    private static final String HASH_RE = "^[0-9a-f]{64}$";
    private static final String FILE_RE = "^[A-Za-z0-9._-]+$";
    /**
     * 64 KiB cap on apk.json, compared only after fetchLatestRelease has read the whole body.
     */
    private static final long MAX_JSON_BYTES = 1024 * 64L;
    /**
     * Connect timeout of 15,000 ms set by openConnection.
     */
    private static final int TIMEOUT_IN_MS = 15 * 1000;
    /**
     * Read timeout of 30,000 ms set by openConnection.
     */
    private static final int TIMEOUT_OUT_MS = 30 * 1000;
    /**
     * 300,000 ms, the minimum age of the last check before checkSoon starts another.
     */
    private static final long FOCUS_AFTER_MS = 1000 * 60 * 5;
    /**
     * 43,200,000 ms, the minimum age of the last check before checkDaily starts another.
     */
    private static final long CHECK_EVERY_MS = 1000 * 60 * 60 * 12;

    /**
     * setState posts each notification through this handler, so they run on the main looper.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so queued check and install tasks run one after another in submission
     * order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final LinkedHashSet listeners = new LinkedHashSet<>();
    /**
     * Volatile so a state written on the worker thread by setState is seen by readers on other
     * threads.
     */
    public static volatile UpdateState state = new UpdateState(null, null, null,null, 15);
    /**
     * Set true by startCheck and startInstall before queuing; while it is true those return at
     * once and restoreFoundRelease does nothing.
     */
    public static volatile boolean inProgress = false;

    /**
     * Check again if the last check is at least five minutes old.
     */
    public static void checkSoon(Context context) {
        Context app = context.getApplicationContext();
        if (isDebuggable(app)) return;
        // A missing checked_at reads as 0, so ago is the whole epoch time and a check always
        // starts.
        long ago = System.currentTimeMillis() -
            app.getSharedPreferences(PREFS, 0).getLong("checked_at", 0);
        // For example a check 4 minutes ago gives 240,000 < 300,000 and nothing happens; the check
        // that starts is quiet and follows the auto-update preference.
        if (ago >= FOCUS_AFTER_MS) {
            startCheck(app, isAutoUpdateEnabled(app), true);
        }
    }

    /** Check again if the last check is at least twelve hours old. */
    public static void checkDaily(Context context) {
        Context app = context.getApplicationContext();
        if (isDebuggable(app)) return;
        long ago = System.currentTimeMillis() -
            app.getSharedPreferences(PREFS, 0).getLong("checked_at", 0);
        // For example a check 13 hours ago gives 46,800,000 ≥ 43,200,000, so a quiet check starts.
        if (ago >= CHECK_EVERY_MS) {
            startCheck(app, isAutoUpdateEnabled(app), true);
        }
    }

    /**
     * Explicit check that is not quiet, with the caller choosing whether it is automatic.
     */
    public static void check(Context context, boolean auto) {
        startCheck(context, auto, false);
    }

    public static void startCheck(
        Context context,
        boolean auto,
        boolean quiet
    ) {

        Context app = context.getApplicationContext();
        // Debug builds publish a disabled state with the reason and never queue a task.
        if (isDebuggable(app)) {
            setState(new UpdateState("disabled", null, null, "Updates are off in debug builds.", 6));
            return;
        }

        // Returning before the state change leaves the running task's state untouched.
        if (inProgress) return;
        inProgress = true;
        setState(UpdateState.copy(state, "checking", null, 6));
        // The task runs on the single worker thread, after any task already queued.
        executor.execute(new CheckTask(app, auto, quiet, 0));
    }
    public static void startInstall(Context context) {
        // Brings back a persisted release first, so an install can go on after a restart without a
        // new check.
        restoreFoundRelease(context);
        Release release = state.available;
        if (release == null) {
            // With no known release, an automatic, non-quiet check runs instead of an install.
            startCheck(context, true, false);
            return;
        }

        Context app = context.getApplicationContext();
        if (inProgress) return;
        inProgress = true;
        executor.execute(new InstallTask(13, app, release));
    }


    /** Turn the automatic install on or off. */
    public static void setAutoUpdate(Context context, boolean on) {
        // apply writes asynchronously; isAutoUpdateEnabled reads true until this has stored false.
        context.getApplicationContext()
            .getSharedPreferences(PREFS, 0)
            .edit()
            .putBoolean("auto", on)
            .apply();
    }

    public static void reportFailure(Context context, Exception error) {
        boolean online = true;
        // Any failure of the connectivity lookup leaves online true, so the error itself decides
        // the reason.
        try {
            ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            // No active network gives null capabilities, which counts as offline just like a
            // network without internet capability.
            online = caps != null &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception ignored) {}
        String why;
        if (!online) {
            why = "offline";
        } else if (
            error instanceof NotServingException ||
            error instanceof SSLException ||
            error instanceof UnknownHostException ||
            error instanceof ConnectException
        ) {
            why = "notServing";
        } else {
            // Any other error shows its message, or its class's simple name when the message is
            // null, e.g. "apk.json has a bad hash." for that check's failure.
            why = error.getMessage() != null
                ? error.getMessage()
                : error.getClass().getSimpleName();
        }
        setState(UpdateState.copy(state, "failed", why, 2));
    }

    // ---------- cached install ----------

    public static void restoreFoundRelease(Context context) {
        // Only acts when no release is known, no task is running and the phase is idle, so it
        // never overwrites a live check or install.
        if (state.available != null) return;
        if (inProgress) return;

        if (!"idle".equals(state.phase)) return;

        Context app = context.getApplicationContext();
        if (isDebuggable(app)) return;
        Release release;
        try {
            // The stored record is the JSON written by saveFoundRelease, with the version code
            // under "code".
            String text = app.getSharedPreferences(PREFS, 0).getString("found", null);
            if (text == null) return;
            JSONObject cached = new JSONObject(text);
            release = new Release(
                cached.getLong("code"),
                cached.getLong("bytes"),
                cached.getString("version"),
                cached.getString("sha256"),
                cached.getString("url")
            );
        } catch (Throwable error) {
            // An unreadable record counts as none.
            release = null;
        }
        if (release == null) return;
        // A stored release no newer than the installed version code is dropped from preferences
        // and not shown.
        if (release.versionCode <= getInstalledPackageInfo(app).getLongVersionCode()) {
            clearFoundRelease(app);
            return;
        }
        // Only the length is compared here; downloadAndInstall hashes the file again before using
        // it.
        boolean onDisk = apkFile(app, release).length() == release.bytes;
        String phase = onDisk ? "ready" : "available";
        setState(new UpdateState(phase, release, null, null, 12));
        // A release known but not yet on disk gets a quiet automatic check when auto-update is on.
        if (!onDisk && isAutoUpdateEnabled(app)) {
            startCheck(app, true, true);
        }
    }

    public static void saveFoundRelease(Context context, Release release)
        throws JSONException {
        // Keys must match those read back in restoreFoundRelease.
        JSONObject json = new JSONObject()
            .put("version", release.version)
            .put("code", release.versionCode)
            .put("sha256", release.sha256)
            .put("bytes", release.bytes)
            .put("url", release.url);
        context.getSharedPreferences(PREFS, 0)
            .edit()
            .putString("found", json.toString())
            .apply();
    }

    public static void clearFoundRelease(Context context) {
        context.getSharedPreferences(PREFS, 0)
            .edit()
            .remove("found")
            .apply();
    }

    // ---------- network ----------

    public static HttpURLConnection openConnection(String url) throws IOException {
        if (!StringUtils.startsWith(url, BUILT_IN_SCHEME, false)) {
            Failures.fail("Updates come over https only.");
            return null;
        }
        URLConnection raw = new URL(url).openConnection();
        HttpURLConnection connection = (HttpURLConnection) raw;
        connection.setConnectTimeout(TIMEOUT_IN_MS);
        connection.setReadTimeout(TIMEOUT_OUT_MS);
        // Caches are off and no-cache is sent so each request reaches the server.
        connection.setUseCaches(false);
        // Redirects are not followed, so a 3xx answer ends in the callers' non-200 checks.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("Cache-Control", "no-cache");
        return connection;
    }

    /**
     * Download the APK unless a matching copy is on disk, then check it and install it.
     */
    public static void downloadAndInstall(
        Context context,
        Release release,
        boolean auto
    ) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        // The cached APK's name depends only on the version code, so a file from an earlier try of
        // the same release is found again.
        File file = apkFile(context, release);

        String url = release.url;
        String want = release.sha256;
        long bytes = release.bytes;


        // 1. Get the right APK.
        boolean cache = false;
        // A cached file is reused only when both its length and the lowercase hex of its SHA-256
        // equal the release's values.
        if (file.exists() && file.length() == bytes) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (FileInputStream fs = new FileInputStream(file)) {
                byte[] buffer = new byte[65536];
                while (true) {
                    int read = fs.read(buffer);
                    if (read < 0) break;
                    digest.update(buffer, 0, read);
                }
            }
            byte[] got = digest.digest();
            if (toHex(got).equals(want)) {
                cache = true;
            }
        }

        if (!cache) {
            // A file of the right length whose hash differs is removed before downloading again.
            if (file.exists() && file.length() == bytes)
                file.delete();

            File parent = file.getParentFile();
            if (parent != null) {
                File[] siblings = parent.listFiles();
                if (siblings != null) {
                    // Every other entry in the cache directory is deleted, including older
                    // versions and leftover .part files.
                    for (File doomed : siblings) {
                        if (!Equality.areEqual(doomed, file))
                            doomed.delete();
                    }
                }
            }

            // A bare file name from apk.json, such as one matching FILE_RE, is fetched from the
            // built-in host over https.
            if (!StringUtils.startsWith(url, BUILT_IN_SCHEME, false)) {
                url = "https://" + BUILT_IN_HOST + "/" + url;
            }

            // Data goes to a .part file that is renamed to the final name only after size and hash
            // pass; the finally block removes the .part file in every case.
            File tmp = new File(file.getPath() + ".part");
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            HttpURLConnection connection = openConnection(url);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException(
                        "The download answered " + connection.getResponseCode() + ".");
                }
                long got = 0;
                try (InputStream input = connection.getInputStream();
                     FileOutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[65536];
                    // Starting at -1 makes the first chunk always publish progress.
                    int mark = -1;
                    while (true) {
                        int read = input.read(buffer);
                        if (read < 0) break;
                        got += read;
                        // This test comes before the percentage, so with a declared size of 0 any
                        // data throws before a division by zero.
                        if (got > bytes) {
                            throw new IllegalStateException(
                                "The download is larger than the release says.");
                        }
                        digest.update(buffer, 0, read);
                        out.write(buffer, 0, read);
                        // State is posted only when the whole percentage changes; with 10,000,000
                        // declared bytes, 1,050,000 received gives 10, and later chunks still at
                        // 10 post nothing.
                        int pct = (int) (100 * got / bytes);
                        if (pct != mark) {
                            mark = pct;
                            double part = got / (double) bytes;
                            setState(new UpdateState("downloading", release, part, null, 8));
                        }
                    }
                }
                // A stream ending early, e.g. 9,000,000 of 10,000,000 bytes, fails here instead of
                // being installed.
                if (got != bytes) {
                    throw new IllegalStateException("The download stopped short.");
                }
                byte[] have = digest.digest();
                if (!toHex(have).equals(want)) {
                    throw new IllegalStateException(
                        "The download does not match the release's hash.");
                }
                if (!tmp.renameTo(file)) {
                    throw new IllegalStateException("Could not keep the download.");
                }
            } finally {
                connection.disconnect();
                tmp.delete();
            }
        }

        // 2. Make sure it is the right package, version, and signer before it goes anywhere.
        PackageManager pm = context.getPackageManager();
        // The archive is read with signing certificates so its signers can be compared with the
        // installed app's.
        PackageInfo info = pm.getPackageArchiveInfo(
            file.getPath(),
            PackageManager.GET_SIGNING_CERTIFICATES
        );
        // A file the package manager cannot parse goes to Failures.fail and the method returns if
        // that call does.
        if (info == null) {
            Failures.fail("The download is not an app.");
            return;
        }
        if (!Equality.areEqual(info.packageName, context.getPackageName())) {
            Failures.fail(
                Strings.concat("The download is another app (", info.packageName, ")."));
            return;
        }

        // The archive's own version code must equal the one in the release description, or the
        // install stops with an exception.
        long version = info.getLongVersionCode();
        if (version != release.versionCode) {
            throw new IllegalStateException(
                "The download is version " + version + ", not " + release.versionCode + ".");
        }
        PackageInfo installed = pm.getPackageInfo(
            context.getPackageName(),
            PackageManager.GET_SIGNING_CERTIFICATES
        );

        Collection ours = getSignatureHashes(installed);
        Collection them = getSignatureHashes(info);
        // The signer sets must be equal when both are non-empty; if either set is empty the
        // comparison is skipped.
        if (!them.isEmpty() && !ours.isEmpty() && !them.equals(ours)) {
            Failures.fail("The download is not signed by this app's key.");
            return;
        }

        if (auto) {
            // Automatic installs go on only where this app is its own installer.
            boolean haveInstaller = false;
            // The installer source is read only on Android 12 (S) and later and only when this app
            // may request installs; otherwise haveInstaller stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                context.getPackageManager().canRequestPackageInstalls()) {
                Object resultName;
                try {
                    resultName = context.getPackageManager()
                            .getInstallSourceInfo(context.getPackageName())
                            .getInstallingPackageName();
                } catch (Throwable e) {
                    // A failed lookup is wrapped as a Result.Failure and then treated as no
                    // installer name.
                    resultName = Strings.failure(e);
                }
                String installerName = (String) (resultName instanceof Result.Failure ? null : resultName);
                haveInstaller = Equality.areEqual(installerName, context.getPackageName());
            }

            if (!haveInstaller) {
                // Where an automatic install cannot go on, the verified file is kept and the state
                // says it is ready.
                setState(new UpdateState("ready", release, null, null, 12));
                return;
            }
        }

        // 3. Hand the verified APK to PackageInstaller.
        if (!auto && !context.getPackageManager().canRequestPackageInstalls()) {
            // A manual install without install permission stops at ready with the needsPermission
            // reason; automatic installs reaching this point already had that permission checked.
            setState(new UpdateState("ready", release, null, "needsPermission", 4));
            return;
        }

        setState(new UpdateState("installing", release, null, null, 12));
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();

        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
            PackageInstaller.SessionParams.MODE_FULL_INSTALL
        );
        // The session is limited to this app's package, and its size is the verified file's
        // length.
        params.setAppPackageName(context.getPackageName());
        params.setSize(file.length());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            RecorderFactory.applySessionOptions(params);
        }

        int id = installer.createSession(params);
        try (PackageInstaller.Session session = installer.openSession(id)) {
            // The whole verified file is written as base.apk in one session.
            try (OutputStream out = session.openWrite("base.apk", 0, file.length())) {
                try (FileInputStream in = new FileInputStream(file)) {
                    StreamUtil.copy(in, out, 8192);
                }
                // fsync makes sure the written bytes are persisted before the stream closes and
                // the session is committed.
                session.fsync(out);
            }
            // The install result is delivered later as a broadcast with this action to
            // InstallReceiver.
            Intent intent = new Intent(context, InstallReceiver.class)
                .setAction("com.altevio.ghostmessaging.INSTALL_STATUS");

            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 (S) and later the PendingIntent must be mutable so the installer
                // can add its status extras when it sends it.
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            // The session id as request code gives each session its own PendingIntent.
            PendingIntent pending = PendingIntent.getBroadcast(context, id, intent, flags);
            // commit returns at once; success or failure arrives only through the broadcast.
            session.commit(pending.getIntentSender());

        } catch (IOException e) {
            // An I/O failure while writing abandons the session before rethrowing.
            installer.abandonSession(id);
            throw e;
        }
    }


    public static Release fetchLatestRelease() throws IOException, JSONException {
        // The current time as a query parameter makes each request URL distinct.
        String url = BUILT_IN_SCHEME + BUILT_IN_HOST + APK_INFO + "?t=" + System.currentTimeMillis();
        HttpURLConnection connection = openConnection(url);
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                // A 404 becomes NotServingException, which reportFailure maps to notServing.
                throw sneakyThrow(new NotServingException("The update server answered 404."));
            }
            if (code != HttpURLConnection.HTTP_OK) {
                String message = "The update server answered " + code + ".";
                throw new IllegalStateException(message);
            }

            byte[] payload;
            try (InputStream input = connection.getInputStream()) {
                // The whole body is read before its size is checked against the 64 KiB cap.
                payload = StreamUtil.readAll(input);
            }
            if (payload.length > MAX_JSON_BYTES) {
                throw new IllegalStateException("apk.json is too large.");
            }

            JSONObject json = new JSONObject(new String(payload, Charsets.UTF_8));
            String file = json.getString("url");

            // The url value is either a full https URL or a bare name of letters, digits, dots,
            // underscores and hyphens; a name with a slash such as "a/b.apk" is rejected.
            if (!StringUtils.startsWith(file, BUILT_IN_SCHEME, false)) {
                Pattern pattern = Pattern.compile(FILE_RE);

                if (!pattern.matcher(file).matches()) {
                    throw new IllegalStateException("apk.json names a bad file.");
                }
            }

            // The hash is lowercased first, so uppercase hex is accepted, and must then be exactly
            // 64 hex digits.
            String hash = json.getString("sha256").toLowerCase(Locale.ROOT);
            Pattern hex = Pattern.compile(HASH_RE);
            if (!hex.matcher(hash).matches()) {
                throw new IllegalStateException("apk.json has a bad hash.");
            }

            String version = json.getString("version");
            // Argument order is version code, size, version name, hash, url, as in
            // restoreFoundRelease.
            return new Release(
                json.getLong("versionCode"),
                json.getLong("bytes"),
                version,
                hash,
                file
            );
        } finally {
            connection.disconnect();
        }
    }

    public static File apkFile(Context context, Release release) {
        // The updates directory in the app's cache is created on every call if absent.
        File file = new File(context.getCacheDir(), CACHE_DIR);
        file.mkdirs();
        String name = "ghost-messaging-" + release.versionCode + ".apk";
        return new File(file, name);
    }

    public static PackageInfo getInstalledPackageInfo(Context context) {
        try {
            return context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is rethrown unchecked, so callers need not declare it.
            throw sneakyThrow(e);
        }
    }

    public static Set getSignatureHashes(PackageInfo info)
        throws IOException, NoSuchAlgorithmException {
        Signature[] signatures = null;

        SigningInfo signingInfo = info.signingInfo;
        if (signingInfo != null) {
            // With several signers the current content signers are used; with one, its whole
            // certificate history, so a rotated key's older certificates are included.
            if (signingInfo.hasMultipleSigners()) {
                signatures = signingInfo.getApkContentsSigners();
            } else {
                signatures = signingInfo.getSigningCertificateHistory();
            }
        }
        // No signing info gives an empty list and so an empty set, which makes the signer
        // comparison in downloadAndInstall skip.
        if (signatures == null) {
            signatures = new Signature[0];
        }

        ArrayList signerList = ArrayUtils.toList(signatures);
        ArrayList<String> hashes = new ArrayList<>(CapacityUtil.collectionSizeOrDefault(signerList));
        for (int i = 0; i < signerList.size(); i++) {
            Signature signature = (Signature) signerList.get(i);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            byte[] hash = digest.digest(signature.toByteArray());
            hashes.add(toHex(hash));
        }


        // As a set, duplicates collapse and equality with another signer set ignores order.
        return CollectionUtils.toSet(hashes);
    }

    /** Lowercase hex of the given bytes. */
    public static String toHex(byte[] bytes) throws IOException {
        // Each byte becomes two lowercase hex digits, e.g. {0x0a, (byte) 0xff} gives "0aff"; the
        // empty appends add nothing.
        StringBuilder builder = new StringBuilder();
        builder.append((CharSequence) "");
        int count = 0;
        for (byte x : bytes) {
            count++;
            if (count > 1) builder.append((CharSequence) "");
            builder.append((CharSequence) String.format("%02x", x));
        }
        builder.append((CharSequence) "");

        return builder.toString();
    }

    public static boolean isAutoUpdateEnabled(Context context) {
        // Auto-update counts as on until setAutoUpdate stores false.
        return context.getApplicationContext()
            .getSharedPreferences(PREFS, 0)
            .getBoolean("auto", true);
    }

    public static void setState(UpdateState newState) {
        // The field is set at once on the calling thread, while listeners hear of it later on the
        // main thread, so state can be newer than the last notification.
        state = newState;
        mainHandler.post(new StateNotifier(3, newState));
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
