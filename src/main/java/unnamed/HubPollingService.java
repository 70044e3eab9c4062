/*
 * Gathers many small callback implementations in one class whose kind field, fixed by the
 * constructor, picks the behaviour. It also runs a background check for messages waiting on a hub.
 * checkAndNotify reads the saved buddy list and peeks at the hub's waiting count. It then either
 * wakes the app and watches HubState.lastContactAt to learn whether the app reached the hub, or
 * posts a "New message" notification. The preference "told" remembers the count already announced,
 * so the same messages are not announced twice.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

import com.altevio.ghostmessaging.MainActivity;
import com.altevio.ghostmessaging.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HubPollingService implements ValueFunction, ExtractorSink, InstanceFactory, InputParser,
        MethodHandler, Capability, Handle, LoadCallback, ParserFactory, EventStreamHandler {
    public static HubPollingService instance;
    public static final HubPollingService PLACEHOLDER = new HubPollingService(1);
    public static final HubPollingService NO_OP = new HubPollingService(2);
    public static final HubPollingService NO_DECLARED_BRAND = new HubPollingService(3);
    public static final HubPollingService UNSUPPORTED = new HubPollingService(4);
    public static final HubPollingService DELEGATE_FACTORY = new HubPollingService(5);
    public static final HubPollingService BYTES_IDENTITY = new HubPollingService(6);
    /**
     * Selects the branch in apply, create and toString. Constructors set 0 through 6, 9 or 13, and
     * create also handles 17 and 18, which only the int constructor can produce.
     */
    public final int kind;

    public HubPollingService(Messenger messenger) {
        kind = 9;
        TaggedCallHandler handler = new TaggedCallHandler(9, this);
        new PlatformChannel(messenger, "flutter/deferredcomponent", StandardCodec.INSTANCE).setHandler(handler);
        Globals.injector();
        new HashMap<>();
    }

    /**
     * Builds a host[:port] string from a URL. The host is lowercased with Locale.ROOT so the
     * result does not depend on the device locale, and a missing host becomes an empty string. A
     * malformed URL throws URISyntaxException.
     */
    public static String normalizedAuthority(String url) throws URISyntaxException {
        URI uri = new URI(url);
        String host = uri.getHost();
        String lowerHost = (host == null ? "" : host).toLowerCase(Locale.ROOT);
        String authority = TextUtils2.removeSuffix(TextUtils2.removePrefix(lowerHost, "["), "]");
        // IPv6 literals get their brackets back
        if (TextUtils2.containsChar(authority, ':')) {
            authority = ConcatUtils.concat("[", authority, "]");
        }
        int defaultPort = Equality.areEqual(uri.getScheme(), "wss") ? 443 : 80;
        if (uri.getPort() != -1 && uri.getPort() != defaultPort) {
            int port = uri.getPort();
            authority = new StringBuilder(authority).append(":").append(port).toString();
        }
        return authority;
    }

    /**
     * Blocks the caller, checking every 500 ms, for at most 20 seconds. From 5 seconds on it
     * returns once HubState.lastContactAt is at least 3 seconds old. For example, with last
     * contact at 4.0 s, the check at 5.0 s sees a 1 s gap and sleeps, and the check at 7.0 s sees
     * 3 s and returns.
     */
    public static void waitForHub(HubPollingService service) throws InterruptedException {
        long start = SystemClock.elapsedRealtime();
        while (true) {
            long now = SystemClock.elapsedRealtime();
            long elapsed = now - start;
            if (elapsed >= 20000L) {
                return;
            }
            // After five seconds, stop once the hub has been quiet for three seconds
            if (elapsed >= 5000L) {
                if (now - HubState.lastContactAt >= 3000L) {
                    return;
                }
            }
            Thread.sleep(500L);
        }
    }

    /**
     * Synchronized on the class so that concurrent callers cannot create two instances.
     */
    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new HubPollingService(0);
        }
    }

    /**
     * While the app is in the background, asks the hub how many messages are waiting and
     * wakes the app or posts a notification for them.
     */
    public void checkAndNotify(Context context) throws IOException, InterruptedException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Nothing happens while the app is in the foreground, or when the saved list cannot be
        // parsed, because the catch leaves array null.
        if (!MainActivity.inForeground) {
            JSONArray array;
            try {
                String string = context.getSharedPreferences("buddies", 0).getString("list", "[]");
                String s = string != null ? string : "[]";
                array = new JSONArray(s);
            } catch (Throwable e) {
                array = null;
            }
            if (array != null) {
                int length = array.length();
                int i = 0;
                while (i < length) {
                    JSONObject object = array.optJSONObject(i);
                    // Skips entries that are not objects or whose "s" is none of "yes", "asked" or
                    // "invited". Every path below returns, so the first entry that passes ends the
                    // loop and the hub is peeked at most once per call.
                    if (object == null || !Equality.areEqual(object.optString("s"), "yes")
                            && !Equality.areEqual(object.optString("s"), "asked")
                            && !Equality.areEqual(object.optString("s"), "invited")) {
                        i++;
                        continue;
                    }
                    byte[] key = E2eStore.INSTANCE.getIdentityPublicKey(context);
                    HubClient client = new HubClient(context, key);
                    ValuePair peek = (ValuePair) client.peek(20L);
                    // A null pair ends the check with "told" unchanged.
                    if (peek == null) {
                        return;
                    }
                    int waiting = ((Number) peek.first).intValue();
                    boolean appOnline = (Boolean) peek.second;
                    SharedPreferences sharedPreferences = context.getSharedPreferences("hub_peek", 0);
                    int told = sharedPreferences.getInt("told", 0);
                    // An empty queue resets "told" to 0, so the next message after it is announced
                    // again.
                    if (waiting == 0) {
                        if (told != 0) {
                            sharedPreferences.edit().putInt("told", 0).apply();
                        }
                        return;
                    }
                    // "told" is saved before waking. With told 2 and 3 waiting, this branch runs
                    // and saves 3, and a later poll that still sees 3 skips it because 3 > 3 is
                    // false.
                    if (waiting > told && !appOnline) {
                        sharedPreferences.edit().putInt("told", waiting).apply();
                        // Captured before waking so the loop can tell whether the app has
                        // contacted the hub since.
                        long lastContact = HubState.lastContactAt;
                        if (AppWaker.wake(context)) {
                            int attempt = 0;
                            // Runs up to 15 rounds of a 3-second sleep. The wait ends when
                            // lastContactAt has moved, or when a recheck shows nothing waiting or
                            // the app online. In that case the method waits for the hub, cancels
                            // the notification and resets "told". A failed recheck, or messages
                            // still waiting with the app offline, uses up a round.
                            while (attempt < 15) {
                                Thread.sleep(3000L);
                                if (HubState.lastContactAt == lastContact) {
                                    ValuePair recheck = (ValuePair) client.peek(6L);
                                    if (recheck == null || ((Number) recheck.first).intValue() != 0
                                            && !(Boolean) recheck.second) {
                                        attempt++;
                                        continue;
                                    }
                                }
                                waitForHub(this);
                                try {
                                    // Uses the same id as the notification posted below, so this
                                    // removes an earlier notice.
                                    context.getSystemService(NotificationManager.class).cancel(6844523);
                                } catch (Throwable e) {
                                    // Cancelling is best effort
                                }
                                sharedPreferences.edit().putInt("told", 0).apply();
                                return;
                            }
                            // When all 15 rounds fail, control falls through to post the
                            // notification. If wake returns false, the notification is posted at
                            // once.
                            DevLog.INSTANCE.appendLog(context, "wake", "the app did not reach the hub in time: said as New message");
                        }
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setFlags(805306368);
                        PendingIntent activity = PendingIntent.getActivity(context, 6844523, intent, 201326592);
                        String channelId = HubState.channelId(context);
                        Notification notification = new Notification.Builder(context, channelId)
                                .setSmallIcon(R.drawable.ic_stat_ghost).setContentTitle("New message")
                                .setContentText("A friend wrote. Open Uplink to read it.").setContentIntent(activity)
                                .setAutoCancel(true).setCategory("msg").setColor(-11576363).build();
                        try {
                            context.getSystemService(NotificationManager.class).notify(6844523, notification);
                            return;
                        } catch (SecurityException e) {
                            return;
                        }
                    }
                    // With the app online, the method waits for the hub only when the merger holds
                    // a "main" entry.
                    if (appOnline) {
                        if ((BubbleResult) ConversationMerger.getInstance().entries.get("main") != null) {
                            waitForHub(this);
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    @Override
    public Object apply(Object o) {
        switch (kind) {
            case 6:
                // Returns the input unchanged as byte[], and any other type throws
                // ClassCastException.
                return (byte[]) o;
            default:
                return (byte[]) o;
        }
    }

    /**
     * Throws for every format, which matches supportsFormat always returning false.
     */
    @Override
    public CueParser createParser(MediaFormat format) {
        throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
    }

    @Override
    public void onLoadCanceled(Loadable loadable, long elapsedMs, long loadDurationMs, boolean released) {
        ParsingTask task = (ParsingTask) loadable;
    }

    @Override
    public void endTracks() {}

    @Override
    public Object create(Container container) {
        switch (kind) {
            case 5:
                {
                    // Copies every registered DelegateCreator into a list. checkState fails when
                    // none is registered, and Collections.max then picks the one ranked highest by
                    // DELEGATE_PRIORITY.
                    Set set = container.setOf(DelegateCreator.class);
                    ArrayList list = new ArrayList<>(set);
                    Checks.checkState("No delegate creator registered.", !list.isEmpty());
                    Context context = (Context) container.get(Context.class);
                    DelegateCreator creator = (DelegateCreator) Collections.max(list, Orderings.DELEGATE_PRIORITY);
                    return new DelegateClient(context, creator);
                }
            case 17:
                return new SimpleService();
            case 18:
                {
                    InstanceProvider provider = container.getProvider(SimpleService.class);
                    return new ServiceWrapper(provider);
                }
            default:
                {
                    Dependency dependency = (Dependency) container.get(Dependency.class);
                    // Initialization runs before the component is built, for every kind not
                    // handled above.
                    Bootstrap.ensureInitialized();
                    return new DefaultComponent();
                }
        }
    }

    @Override
    public boolean supportsFormat(MediaFormat format) {
        return false;
    }

    @Override
    public Object parse(Uri uri, SourceStream stream) throws IOException {
        // Reads only the first line of the stream, so an empty stream passes null to
        // parseDateTime.
        return TimeParser.parseDateTime(new BufferedReader(new InputStreamReader(stream)).readLine());
    }

    @Override
    public int cueBehavior(MediaFormat format) {
        return 1;
    }

    @Override
    public void onLoadCompleted(Loadable loadable, long elapsedMs, long loadDurationMs) {
        ParsingTask task = (ParsingTask) loadable;
    }

    @Override
    public void onCancel(Object arguments) {
        EventState.sink = null;
    }

    /**
     * Stores the sink first, then sends lastValue at once, so a new listener gets the current
     * value immediately.
     */
    @Override
    public void onListen(Object arguments, ResultCallback2 events) {
        (EventState.sink = (ChannelEventOutput) events).success(EventState.lastValue);
    }

    /**
     * Answers every call with success(null), whatever the method.
     */
    @Override
    public void onMethodCall(MethodInvocation call, CallResult result) {
        ((ReplyResult) result).success(null);
    }

    @Override
    public TrackWriter track(int id, int type) {
        return new DiscardingTrackWriter();
    }

    @Override
    public RetryAction onLoadError(Loadable loadable, long elapsedMs, long loadDurationMs, IOException error, int errorCount) {
        ParsingTask task = (ParsingTask) loadable;
        return Globals.NO_RETRY;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 3:
                return "NoDeclaredBrand";
            default:
                return super.toString();
        }
    }

    @Override
    public void seekMap(SeekIndex seekIndex) {}

    public HubPollingService(int kind) {
        this.kind = kind;
    }

    public HubPollingService(Settings settings) {
        kind = 13;
    }
}
