/*
 * Gives one class several unrelated behaviours through three untyped slots whose meaning is chosen
 * by kind: a subtitle cue timeline, a transport factory provider, a styled-attribute reader for
 * drawables and fonts, a linked name/value string builder, a string template formatter, an
 * installation registration call, a translate model loading step, a log event sender, an activity
 * layout-info registry and an inference future bridge. Each constructor fills primary, secondary
 * and tertiary for one use, and each method casts the slots back to the types it needs, so a
 * method works only on an instance built for it. Some behaviours call into each other:
 * runInference builds a kind-11 holder whose onSuccess and onFailure settle its completer, and
 * both sendWith and logLoadTime end in send.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParserException;

public class TaggedHolder2 implements CueTimeline, InstanceProvider, ResultFetcher, CompleterResolver, FutureListener, InstallationCall, InstallationAttempt {
    // selects which of the merged behaviours this instance has
    public final int kind;
    /**
     * The meaning of these slots depends on the constructor that filled them, and methods cast
     * them without checks, so a method used on an instance built for another purpose can fail on
     * those casts.
     */
    public Object primary, secondary, tertiary;

    /**
     * Kind 0 is the layout-info registry: registerListener reads the lock in secondary and the
     * WeakHashMap in tertiary, and notifies listeners reached through the holder in primary.
     */
    public TaggedHolder2(ComponentHolder owner) {
        this.kind = 0;
        this.primary = owner;
        this.secondary = new ReentrantLock();
        this.tertiary = new WeakHashMap<>();
    }

    /**
     * Kind 5 keeps the converter in secondary, a fresh HashMap in primary and a plain Object in
     * tertiary.
     */
    public TaggedHolder2(ValueConverter converter) {
        this.kind = 5;
        this.primary = new HashMap<>();
        this.tertiary = new Object();
        this.secondary = converter;
    }

    /**
     * Kind 1 reads styled attributes for getDrawable, loadFont and recycle2; tertiary stays null
     * until loadFont creates its reusable TypedValue.
     */
    public TaggedHolder2(Context context, TypedArray typedArray) {
        this.kind = 1;
        this.primary = context;
        this.secondary = typedArray;
    }

    /**
     * Starts a name/value string: secondary and tertiary both point at one empty head node, so the
     * list starts empty, appendNode links onto tertiary as the tail, and toString walks from the
     * head's successor. Kinds 14 and 16 get head nodes of kind 12 and 15, and every other kind a
     * head of kind 9.
     */
    public TaggedHolder2(String str, int kind) {
        this.kind = kind;
        switch (this.kind) {
            case 14:
                this.tertiary = this.secondary = new TaggedHolder2(12);
                this.primary = str;
                break;
            case 16:
                this.tertiary = this.secondary = new TaggedHolder2(15);
                this.primary = str;
                break;
            default:
                this.tertiary = this.secondary = new TaggedHolder2(9);
                this.primary = str;
                break;
        }
    }

    /**
     * Kind 11 is the listener built by runInference: onSuccess and onFailure settle the completer
     * in primary, then remove the task in secondary from the gate in tertiary.
     */
    public TaggedHolder2(SignalGate owner, CompleterTag completer, TaggedRunnable task) {
        this.kind = 11;
        this.primary = completer;
        this.secondary = task;
        this.tertiary = owner;
    }


    /**
     * Leaves all three slots null for the caller to fill, as logLoadTime does.
     */
    public TaggedHolder2(int kind) {
        this.kind = kind;
    }

    /**
     * Sets all three slots as given; the caller must pass the types that the chosen behaviour
     * casts them to.
     */
    public TaggedHolder2(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Builds a new CctTransportFactory on each call. It fetches the event store, log event and
     * upload scheduler from the three providers each time and pairs them with fresh wall and
     * uptime clocks tagged 15.
     */
    @Override
    public Object get() {
        WallClock wallClock = new WallClock(15);
        UptimeClock uptimeClock = new UptimeClock(15);
        EventStore eventStore = (EventStore) ((EventStoreProvider) this.primary).get();
        LogEvent logEvent = (LogEvent) ((LogEventProvider) this.secondary).get();
        UploadScheduler scheduler = (UploadScheduler) ((SchedulerProvider) this.tertiary).get();
        return new CctTransportFactory(wallClock, uptimeClock, eventStore, logEvent, scheduler);
    }

    public EncodedTransport createEncoder(PayloadEncoding encoding, ComponentFactory componentFactory) {
        // primary holds the supported encodings. An encoding outside the set throws
        // IllegalArgumentException listing the set; otherwise the transport combines secondary's
        // target, the encoding, the component factory and tertiary's transport factory.
        Set<PayloadEncoding> set = (Set<PayloadEncoding>) this.primary;
        switch (this.kind) {
            default: {
                if (!set.contains(encoding))
                    throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.", encoding, set));
                return new EncodedTransport((TransportTarget) this.secondary, encoding, componentFactory, (CctTransportFactory) this.tertiary);
            }
        }
    }

    /**
     * Copies the cues so later changes to the caller's list do not alter the timeline.
     */
    public TaggedHolder2(ArrayList<TimedCue> list) {
        this.kind = 6;
        this.primary = Collections.unmodifiableList(new ArrayList<>(list));

        // secondary stores each cue's start and end side by side in list order, with cue i at 2i
        // and 2i + 1; getCues scans this array.
        this.secondary = new long[list.size() * 2];
        for (int i = 0; i < list.size(); i++) {
            TimedCue timedCue = (TimedCue) list.get(i);
            int j = i * 2;
            long[] temp = (long[]) this.secondary;
            temp[j] = timedCue.startTimeUs;
            temp[j + 1] = timedCue.endTimeUs;
        }
        // tertiary is a sorted copy of every boundary, used by getLong, size and findIndex. For
        // cues [0, 5) and [2, 3), secondary is {0, 5, 2, 3} and tertiary is {0, 2, 3, 5};
        // duplicate times are kept.
        long[] temp = (long[]) this.secondary;
        this.tertiary = Arrays.copyOf(temp, temp.length);
        Arrays.sort((long[]) this.tertiary);
    }

    @Override
    public List<SubtitleCue> getCues(long timeUs) {

        List<TimedCue> list = (List<TimedCue>) this.primary;
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            long[] jArr = (long[]) this.secondary;
            // Intervals are half-open: for cue [2, 3), time 2 is active and time 3 is not.
            if (jArr[i * 2] <= timeUs && timeUs < jArr[(i * 2) + 1]) {
                TimedCue timedCue = list.get(i);
                // cues without a line position are stacked in sorted order below
                if (timedCue.cue.line == -3.4028235E38f) {
                    arrayList2.add(timedCue);
                } else {
                    arrayList.add(timedCue.cue);
                }
            }
        }

        // Unpositioned cues are sorted with OrderComparator(16) and copied with line set to -1 -
        // i, so the first sorted cue gets -1, the second -2 and so on, with 1 as the following
        // argument. Positioned cues come first in the result, unchanged.
        Collections.sort(arrayList2, new OrderComparator(16));
        for (int i2 = 0; i2 < arrayList2.size(); i2++) {
            SubtitleCue cue = ((TimedCue) arrayList2.get(i2)).cue;
            arrayList.add(new SubtitleCue(
                    cue.text, cue.textAlignment, cue.multiRowAlignment, cue.bitmap, (-1) - i2, 1, cue.lineAnchor, cue.position,
                    cue.positionAnchor, cue.textSizeType, cue.textSize, cue.size, cue.bitmapHeight, cue.windowColorSet,
                    cue.windowColor, cue.verticalType, cue.shearDegrees, cue.zIndex));
        }
        // When no cue covers timeUs, the result is empty.
        return arrayList;
    }

    @Override
    public long getLong(int index) {
        long[] temp = (long[]) this.tertiary;
        boolean inRange = true;
        // Valid indexes run from 0 to size() - 1; each bound goes to it1.check before the array is
        // read.
        it1.check(index >= 0);
        if (index >= temp.length) {
            inRange = false;
        }
        it1.check(inRange);
        return temp[index];
    }

    @Override
    public int size() {
        // Counts boundaries, not cues: two cues give 4 even when times repeat.
        return ((long[]) this.tertiary).length;
    }

    @Override
    public String toString() {
        String separator = "";
        switch (this.kind) {
            // Kinds 13, 14 and 16 print the string in primary followed by the linked name/value
            // nodes in braces, for example "Box{w=3, tag=[1, 2]}". Any other kind falls back to
            // Object.toString.
            case 13: {
                StringBuilder sb = new StringBuilder(32);
                sb.append((String) this.primary);
                sb.append('{');
                // Starting at the head's successor keeps the empty head node out of the output.
                TaggedHolder2 node = (TaggedHolder2) ((TaggedHolder2) this.secondary).tertiary;
                while (node != null) {
                    Object value = node.secondary;
                    sb.append(separator);
                    String name = (String) node.primary;
                    // A null name prints only the value, without '='.
                    if (name != null) {
                        sb.append(name);
                        sb.append('=');
                    }
                    // An array is wrapped in a one-element Object[] so deepToString prints its
                    // contents, then the outer brackets are cut: "[[1, 2]]" becomes "[1, 2]"
                    // rather than a type-and-hash string.
                    if (value != null && value.getClass().isArray()) {
                        String text = Arrays.deepToString(new Object[]{value});
                        sb.append(text, 1, text.length() - 1);
                    } else {
                        sb.append(value);
                    }
                    node = (TaggedHolder2) node.tertiary;
                    // The separator is set only after the first entry, so commas appear between
                    // entries and not before the first.
                    separator = ", ";
                }
                return sb.append('}').toString();
            }
            // Same rendering as kind 13.
            case 14: {
                StringBuilder sb = new StringBuilder(32);
                sb.append((String) this.primary);
                sb.append('{');
                TaggedHolder2 node = (TaggedHolder2) ((TaggedHolder2) this.secondary).tertiary;
                while (node != null) {
                    Object value = node.secondary;
                    sb.append(separator);
                    String name = (String) node.primary;
                    if (name != null) {
                        sb.append(name);
                        sb.append('=');
                    }
                    if (value != null && value.getClass().isArray()) {
                        String text = Arrays.deepToString(new Object[]{value});
                        sb.append(text, 1, text.length() - 1);
                    } else {
                        sb.append(value);
                    }
                    node = (TaggedHolder2) node.tertiary;
                    separator = ", ";
                }
                return sb.append('}').toString();
            }
            // Same rendering as kind 13.
            case 16: {
                StringBuilder sb = new StringBuilder(32);
                sb.append((String) this.primary);
                sb.append('{');
                TaggedHolder2 node = (TaggedHolder2) ((TaggedHolder2) this.secondary).tertiary;
                while (node != null) {
                    Object value = node.secondary;
                    sb.append(separator);
                    String name = (String) node.primary;
                    if (name != null) {
                        sb.append(name);
                        sb.append('=');
                    }
                    if (value != null && value.getClass().isArray()) {
                        String text = Arrays.deepToString(new Object[]{value});
                        sb.append(text, 1, text.length() - 1);
                    } else {
                        sb.append(value);
                    }
                    node = (TaggedHolder2) node.tertiary;
                    separator = ", ";
                }
                return sb.append('}').toString();
            }
            default: return super.toString();
        }
        
    }

    @Override
    public boolean createInstallation() {
        // Every kind except 21 takes this first branch, which uses FisRestClient and RpcStatus;
        // kind 21 sends the same request through FisClient and reports RpcError.
        switch (this.kind) {
            default: {
                final FisRestClient restClient = (FisRestClient) this.primary;
                final Fid fid = (Fid) this.secondary;
                final RpcMetrics requestMetrics = (RpcMetrics) this.tertiary;
                final ErrorSink errorSink = (ErrorSink) requestMetrics.sink;
                final TaggedHandle events = restClient.metrics;
                final ey projectTokenManager = restClient.keyConfig;
                final HeaderMap headers = new HeaderMap(1);
                // The project API key goes in the x-goog-api-key header, and the request body
                // carries the current fid.
                headers.set("x-goog-api-key", projectTokenManager.apiKey);
                final RequestHeaders requestHeaders = new RequestHeaders(headers);
                final String body = ConcatUtils.concat("{fid: '", fid.value, "', appId: 'YOUR_APP_ID', authVersion: 'FIS_v2', sdkVersion: 'o:a:mlkit:1.0.0'}");
                // The time is read before the request, so the token expiry computed below counts
                // from when the call started, not from when the reply arrived.
                final long currentTimeMillis = System.currentTimeMillis();
                // callMetrics times only the post call, between start and stop. requestMetrics is
                // passed through and also supplies the error sink.
                final RpcMetrics callMetrics = new RpcMetrics(1);
                callMetrics.start();
                final String response = restClient.post(requestHeaders, "https://firebaseinstallations.googleapis.com/v1/projects/YOUR_PROJECT_NUMBER/installations", body, requestMetrics, callMetrics);
                callMetrics.stop();

                // The finally block logs the creation event with callMetrics on every exit from
                // here: a null response, a parse or traversal error, or success.
                try {
                    // A null response returns false without recording a status on callMetrics or
                    // the error sink here.
                    if (response == null) {
                        return false;
                    }
                    JsonMap json;
                    try {
                        // Text that cannot be parsed is logged together with the raw response and
                        // reported as a malformed result to both callMetrics and the error sink.
                        json = JsonTreeParser.parse(response).toMap();
                    } catch (IllegalStateException | NullPointerException | zp1 e2) {
                        Log.e("MLKitFbInstsRestClient", "Error parsing JSON object returned from <https://firebaseinstallations.googleapis.com/v1/projects/YOUR_PROJECT_NUMBER/installations>:\n".concat(response), e2);
                        final RpcStatus rpc_RETURNED_MALFORMED_RESULT = RpcStatus.RPC_RETURNED_MALFORMED_RESULT;
                        callMetrics.recordStatus(rpc_RETURNED_MALFORMED_RESULT);
                        errorSink.onStatus(rpc_RETURNED_MALFORMED_RESULT);
                        return false;
                    }
                    try {
                        // A missing field or a value of the wrong type lands in the invalid-result
                        // branch below, so a token is stored only when every field reads
                        // successfully.
                        String name = json.get("name").asString();
                        Fid newFid = new Fid(json.get("fid").asString());
                        String refreshToken = json.get("refreshToken").asString();
                        JsonMap authTokenJson = (JsonMap) json.members.get("authToken");
                        String authToken = authTokenJson.get("token").asString();
                        String expiresIn = authTokenJson.get("expiresIn").asString();
                        // expiresIn arrives with a trailing 's': "3600s" becomes 3600, and 3600 ×
                        // 1000 gives 3,600,000 ms added to the start time. A non-numeric value
                        // throws NumberFormatException, which leaves the method after the finally
                        // block logs the event.
                        long parseLong = (Long.parseLong(expiresIn.replaceFirst("s$", "")) * 1000) + currentTimeMillis;
                        Log.i("MLKitFbInstsRestClient", "installation name: " + name);
                        Log.d("MLKitFbInstsRestClient", "fid: " + newFid.value);
                        // Only labels are written to the log for the refresh and auth tokens.
                        Log.d("MLKitFbInstsRestClient", "refresh_token: <redacted>");
                        Log.d("MLKitFbInstsRestClient", "auth token: <redacted>");
                        Log.d("MLKitFbInstsRestClient", "auth token expires in: " + expiresIn);
                        Log.d("MLKitFbInstsRestClient", "auth token expiry: " + parseLong);
                        // Storing the new token on the client is the only path that returns true.
                        restClient.token = new InstallationToken(newFid, refreshToken, authToken, parseLong);
                        return true;
                    } catch (IllegalStateException | NullPointerException | ClassCastException e) {
                        Log.e("MLKitFbInstsRestClient", "Error traversing JSON object returned from url <https://firebaseinstallations.googleapis.com/v1/projects/YOUR_PROJECT_NUMBER/installations>", e);
                        final RpcStatus rpc_RETURNED_INVALID_RESULT = RpcStatus.RPC_RETURNED_INVALID_RESULT;
                        callMetrics.recordStatus(rpc_RETURNED_INVALID_RESULT);
                        errorSink.onStatus(rpc_RETURNED_INVALID_RESULT);
                        return false;
                    }
                } finally {
                    events.logEvent(EventType.INSTALLATION_ID_FIS_CREATE_INSTALLATION, callMetrics);
                }
            }
            // Mirrors the branch above with FisClient, FidHolder and JsonObjectNode. Failures go
            // to recordError and onError, the traversal error log also includes the raw and parsed
            // JSON, and the finally block logs through logMetricEvent.
            case 21: {
                final FisClient fisClient = (FisClient) this.primary;
                final FidHolder fidHolder = (FidHolder) this.secondary;
                final RpcMetrics requestMetrics = (RpcMetrics) this.tertiary;
                final ErrorSink errorSink = (ErrorSink) requestMetrics.sink;
                final TaggedHandle events = fisClient.metrics;
                final ey projectTokenManager = fisClient.keyConfig;
                final HeaderMap headers = new HeaderMap(1);
                headers.set("x-goog-api-key", projectTokenManager.apiKey);
                final RequestHeaders requestHeaders = new RequestHeaders(headers);
                final String body = ConcatUtils.concat("{fid: '", fidHolder.value, "', appId: 'YOUR_APP_ID', authVersion: 'FIS_v2', sdkVersion: 'o:a:mlkit:1.0.0'}");
                final long currentTimeMillis = System.currentTimeMillis();
                final RpcMetrics callMetrics = new RpcMetrics(0);
                callMetrics.start();
                final String response = fisClient.post(requestHeaders, "https://firebaseinstallations.googleapis.com/v1/projects/YOUR_PROJECT_NUMBER/installations", body, requestMetrics, callMetrics);
                callMetrics.stop();

                try {
                    if (response == null) {
                        return false;
                    }
                    JsonObjectNode json;
                    try {
                        json = JsonTextParser.parse(response).asObject();
                    } catch (IllegalStateException | NullPointerException | JsonReadException e2) {
                        Log.e("MLKitFbInstsRestClient", "Error parsing JSON object returned from <https://firebaseinstallations.googleapis.com/v1/projects/YOUR_PROJECT_NUMBER/installations>:\n".concat(response), e2);
                        final RpcError rpc_RETURNED_MALFORMED_RESULT2 = RpcError.RPC_RETURNED_MALFORMED_RESULT;
                        callMetrics.recordError(rpc_RETURNED_MALFORMED_RESULT2);
                        errorSink.onError(rpc_RETURNED_MALFORMED_RESULT2);
                        return false;
                    }
                    try {
                        String name = json.get("name").asString();
                        FidHolder newFid = new FidHolder(json.get("fid").asString());
                        String refreshToken = json.get("refreshToken").asString();
                        JsonObjectNode authTokenJson = json.authToken();
                        String authToken = authTokenJson.get("token").asString();
                        String expiresIn = authTokenJson.get("expiresIn").asString();
                        // Same expiry arithmetic: "120s" becomes 120,000 ms after the start time.
                        long parseLong = (Long.parseLong(expiresIn.replaceFirst("s$", "")) * 1000) + currentTimeMillis;
                        Log.i("MLKitFbInstsRestClient", "installation name: " + name);
                        Log.d("MLKitFbInstsRestClient", "fid: " + newFid.value);
                        Log.d("MLKitFbInstsRestClient", "refresh_token: <redacted>");
                        Log.d("MLKitFbInstsRestClient", "auth token: <redacted>");
                        Log.d("MLKitFbInstsRestClient", "auth token expires in: " + expiresIn);
                        Log.d("MLKitFbInstsRestClient", "auth token expiry: " + parseLong);
                        fisClient.token = new InstallationToken(newFid, refreshToken, authToken, parseLong);
                        return true;
                    } catch (IllegalStateException | NullPointerException | ClassCastException e) {
                        Log.e("MLKitFbInstsRestClient", "Error traversing JSON object returned from url <https://firebaseinstallations.googleapis.com/v1/projects/YOUR_PROJECT_NUMBER/installations>:\nraw json:\n" + response + "\nparsed json:\n" + json.toString(), e);
                        final RpcError rpc_RETURNED_INVALID_RESULT2 = RpcError.RPC_RETURNED_INVALID_RESULT;
                        callMetrics.recordError(rpc_RETURNED_INVALID_RESULT2);
                        errorSink.onError(rpc_RETURNED_INVALID_RESULT2);
                        return false;
                    }
                } finally {
                    events.logMetricEvent(MetricEvent.INSTALLATION_ID_FIS_CREATE_INSTALLATION, callMetrics);
                }
            }
        }
    }

    @Override
    public Object then(PendingTask previous) {
        TranslatorSession session = (TranslatorSession) this.primary;
        ModelSpec spec = (ModelSpec) this.secondary;
        DownloadSettings settings = (DownloadSettings) this.tertiary;
        ModelLoader loader = session.loaderRegistry.getLoader(spec, true);
        // loader.loadTask is read and replaced below without a lock; checkHandlerThread is called
        // with the main handler first.
        ThreadChecks.checkHandlerThread((TaskHandler) ValueHolder.main().value);
        PendingTask loadTask = loader.loadTask;
        ImmediateExecutor executor = ImmediateExecutor.INSTANCE;
        // Only the first call for a loader builds the load chain. Later calls find loader.loadTask
        // set and share that chain.
        if (loadTask == null) {
            ModelLoader.LOG.log("TranslateModelLoader", "Initial loading, check for model updates.");
            ValueHolder cancellation = loader.cancellation = new ValueHolder(13);
            CompletionSource source = new CompletionSource((TaggedHandle) cancellation.value);
            // The trigger is posted after config.delaySeconds: 1.5 becomes 1500 ms, and the long
            // cast drops any fraction of a millisecond.
            double delayMillis = loader.config.delaySeconds * 1000.0;
            ValueHolder mainHolder = ValueHolder.main();
            IndexedRunnable trigger = new IndexedRunnable(17, source);
            ((TaskHandler) mainHolder.value).postDelayed(trigger, (long) delayMillis);
            k91 loadStep = new k91(15, loader, settings);
            // The load step k91(15, loader, settings) runs after the source task completes,
            // followed by LoaderContinuation(loader, 0). The settings captured are those of the
            // call that built the chain.
            loadTask = source.task.chainTask(executor, loadStep).chain(executor, new LoaderContinuation(loader, 0));
            loader.loadTask = loadTask;
        }
        // Each caller gets its own kind-1 continuation chained onto the shared task.
        return loadTask.chain(executor, new LoaderContinuation(loader, 1));
    }

    public Drawable getDrawable(int index) {
        TypedArray typedArray = (TypedArray) this.secondary;
        // A resource id is loaded through DrawableLoader with the stored context; a missing
        // attribute or an id of 0 falls back to TypedArray.getDrawable.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Context context = (Context) this.primary;
                return DrawableLoader.instance().load(context, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    public Typeface loadFont(int index, int style, FontCallback cb) {
        Typeface load = null;
        // An attribute without a resource id returns null without calling cb.
        int reason = ((TypedArray) this.secondary).getResourceId(index, 0);
        if (reason != 0) {
            // The TypedValue is created once and reused by later calls on this instance.
            TypedValue rawValue = (TypedValue) this.tertiary;
            if (rawValue == null) {
                rawValue = new TypedValue();
                this.tertiary = rawValue;
            }
            Context context = (Context) this.primary;
            ThreadLocal typedValueCache = FontResources.typedValueCache;
            // A restricted context also returns null, again without calling cb.
            if (!context.isRestricted()) {
                Resources resources = context.getResources();
                resources.getValue(reason, rawValue, true);
                CharSequence string = rawValue.string;
                // A resource value with no string is not a font file and throws
                // Resources.NotFoundException, naming the resource and its id in hex.
                if (string == null) {
                    throw new Resources.NotFoundException("Resource \"" + resources.getResourceName(reason) + "\" ("
                            + Integer.toHexString(reason) + ") is not a Font: " + rawValue);
                }
                String file = string.toString();
                // Paths outside res/ are reported to cb as a failure, and the method returns null.
                if (!file.startsWith("res/")) {
                    cb.onFailed();
                } else {
                    int assetCookie = rawValue.assetCookie;
                    // The cache key combines resources, id, path, asset cookie and style, so the
                    // same font in another style is loaded separately.
                    Typeface cached = (Typeface) TypefaceLoader.cache.lookup(TypefaceLoader.cacheKey(resources, reason, file, assetCookie, style));
                    if (cached != null) {
                        // A cache hit is posted to the main looper, so cb runs after this method
                        // returns, even when called on the main thread; the typeface is also
                        // returned directly.
                        new Handler(Looper.getMainLooper()).post(new PostedTask(8, cb, cached));
                        load = cached;
                    } else {
                        try {
                            // XML font families go to createFromFamily, which receives cb and
                            // whose result is returned as is; a missing font-family tag calls
                            // cb.onFailed and returns null.
                            if (file.toLowerCase().endsWith(".xml")) {
                                FontFamilyEntry entry = FontXmlParser.parse(resources.getXml(reason), resources);
                                if (entry == null) {
                                    Log.e("ResourcesCompat", "Failed to find font-family tag");
                                    cb.onFailed();
                                    return load;
                                }
                                return TypefaceLoader.createFromFamily(context, entry, resources, reason, file, rawValue.assetCookie, style, cb);
                            }
                            // For a single font file, success is posted to cb on the main looper
                            // and a null result calls cb.onFailed; either way the result is
                            // returned.
                            Typeface created = TypefaceLoader.createFromFile(resources, reason, file, rawValue.assetCookie, style);
                            if (created != null) {
                                new Handler(Looper.getMainLooper()).post(new PostedTask(8, cb, created));
                            } else {
                                cb.onFailed();
                            }
                            return created;
                        } catch (XmlPullParserException e) {
                            Log.e("ResourcesCompat", "Failed to parse xml resource ".concat(file), e);
                        } catch (IOException e) {
                            Log.e("ResourcesCompat", "Failed to read xml resource ".concat(file), e);
                        }
                        // Parse and read errors are logged, then reported to cb as a failure, and
                        // the method returns null.
                        cb.onFailed();
                    }
                }
                return load;
            }
        }
        return null;
    }

    /**
     * Releases the TypedArray; getDrawable and loadFont must not be called on this instance
     * afterwards.
     */
    public void recycle2() {
        TypedArray typedArray = (TypedArray) this.secondary;
        typedArray.recycle();
    }

    /**
     * primary holds the literal pieces, one more than the entries in secondary. Between piece i
     * and piece i + 1 goes the value chosen by type i: 1 inserts the string, 2 step, 3 index and 4
     * timeUs, each formatted with pattern i from tertiary; any other type inserts nothing. With
     * pieces ["seg-", ".m4s"], types [2] and pattern "%05d", step 7 gives "seg-00007.m4s".
     */
    public String format(String str, long step, int index, long timeUs) {
        ArrayList temp3 = (ArrayList)secondary;
        ArrayList fields = (ArrayList)this.primary;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < temp3.size(); i++) {
            sb.append((String) fields.get(i));
            if (((Integer) temp3.get(i)).intValue() == 1) {
                sb.append(str);
            } else if (((Integer) temp3.get(i)).intValue() == 2) {
                // Locale.US keeps the formatted digits independent of the device locale.
                sb.append(
                        String.format(Locale.US, (String) ((ArrayList) tertiary).get(i),
                                Long.valueOf(step)));
            } else if (((Integer)temp3.get(i)).intValue() == 3) {
                sb.append(
                        String.format(Locale.US, (String) ((ArrayList) tertiary).get(i),
                                Integer.valueOf(index)));
            } else if (((Integer)temp3.get(i)).intValue() == 4) {
                sb.append(
                        String.format(Locale.US,
                                (String) ((ArrayList) tertiary).get(i),
                                Long.valueOf(timeUs)));
            }
        }
        // primary must have at least one more entry than secondary; otherwise this call throws
        // IndexOutOfBoundsException.
        sb.append((String)fields.get(temp3.size()));
        return sb.toString();
    }

    @Override
    public int findIndex(long timeUs) {
        long[] jArr = (long[]) this.tertiary;
        // Searches the sorted boundaries with searchCeil, passing false as the third argument; a
        // result equal to the array length is returned as -1.
        int b = ConstUtils.searchCeil(jArr, timeUs, false);
        if (b < jArr.length) return b;
        return -1;
    }

    /**
     * Links a new node after the current tail in tertiary and makes it the new tail, so entries
     * print in the order they were added; the int is stored as its decimal string under the given
     * name.
     */
    public void appendNode(int i, String str) {
        TaggedHolder2 taggedHolder2 = new ValueNode(15);
        ((TaggedHolder2)this.tertiary).tertiary = taggedHolder2;
        this.tertiary = taggedHolder2;
        taggedHolder2.secondary = String.valueOf(i);
        taggedHolder2.primary = str;
    }

    /**
     * Wraps details in a LogEvent that carries this instance's LogContext, then passes it to send.
     */
    public void sendWith(EventDetails details, EventType eventType) {
        LogEvent event = new LogEvent();
        event.context = (LogContext) this.tertiary;
        event.details = details;
        send(event, eventType);
    }

    public void send(LogEvent event, EventType eventType) {
        LogRecordBuilder record = new LogRecordBuilder();
        // The event travels as the extension of a thick-type record, wrapped in k91.
        record.eventKind = EventKind.TYPE_THICK;
        record.extension = new LogExtension(event);
        k91 logWrapper = new k91(record);
        ConfigRequest configRequest = (ConfigRequest) this.primary;
        PendingTask versionTask = configRequest.versionTask;
        String str;
        // The version from versionTask is used only once that task has succeeded; otherwise a
        // default resolved from the component name is used, so send does not wait for the task.
        if (versionTask.succeeded()) {
            str = (String) versionTask.result();
        } else {
            str = ResultUtils.defaults.resolve(configRequest.componentName);
        }
        SendTask sendTask = new SendTask(configRequest, logWrapper, eventType, str, 7);
        // The SendTask runs on SharedExecutor rather than on the caller's thread.
        SharedExecutor.INSTANCE.execute(sendTask);
    }

    public void registerListener(Activity activity, LayoutInfo info) {
        ReentrantLock reentrantLock = (ReentrantLock) this.secondary;
        WeakHashMap map = (WeakHashMap) this.tertiary;
        // The lock guards the WeakHashMap; an Activity's entry can disappear once nothing else
        // holds a strong reference to that Activity.
        reentrantLock.lock();
        try {
            // Returning early when the same info is already stored means listeners hear only about
            // changes; the finally block still releases the lock.
            if (info.equals((LayoutInfo) map.get(activity)))
                return;

            LayoutInfo previous = (LayoutInfo)map.put(activity, info);
        } finally {
            reentrantLock.unlock();
        }
        // Listeners are notified after the lock is released, so consumers run without holding it.
        ComponentHolder holder = (ComponentHolder)this.primary;
        for (LayoutListener listener : (CopyOnWriteArrayList<LayoutListener>)((WindowTokenTracker)holder.component).listeners) {
            // Only listeners bound to this activity receive the info; each records it as lastInfo
            // before its consumer runs.
            if (listener.activity.equals(activity)) {
                listener.lastInfo = info;
                listener.consumer.accept(info);
            }
        }
    }

    @Override
    public void onFailure(Throwable th) {
        CompleterTag completer = (CompleterTag) this.primary;
        // An InferenceException passes through unchanged. A cancellation becomes code 7 and
        // anything else code 0, with th passed to InferenceException.create.
        if (th instanceof InferenceException) {
            completer.setException(th);
        } else if (th instanceof CancellationException) {
            completer.setException(InferenceException.create(7, "Operation was cancelled.", th));
        } else {
            completer.setException(InferenceException.create(0, "AiCore request could not be completed.", th));
        }
        // The task is removed from the gate only after the completer has been settled.
        SignalGate.remove((SignalGate)tertiary, (TaggedRunnable)this.secondary);
    }

    @Override
    public void onSuccess(Object obj) {
        CompleterTag completer = (CompleterTag)this.primary;
        // Settles the completer with the result, then removes the task from the gate, the same
        // order onFailure uses.
        completer.set(obj);
        SignalGate.remove((SignalGate)this.tertiary, (TaggedRunnable)this.secondary);
    }

    @Override
    public String runInference(CompleterTag completer) {
        switch (this.kind) {
            // Kind 8 submits the request payload with its options and a TaggedHandle tied to the
            // completer.
            case 8:{
                InferenceService service = (InferenceService) this.primary;
                InferenceRequest request = (InferenceRequest) this.secondary;
                InferenceOptions options = (InferenceOptions) this.tertiary;
                InferenceFuture future;
                try {
                    // A submission failure completes the completer at once, with code 6 for
                    // RemoteException and code 0 for other runtime errors, and returns null
                    // instead of a label.
                    future = service.submit(request.payload, options, new TaggedHandle(11, completer));
                } catch (RemoteException e) {
                    completer.setException(new InferenceException(2, 6, "Failed to run inference", e));
                    return null;
                } catch (RuntimeException e2) {
                    completer.setException(new InferenceException(2, 0, "Failed to run inference", e2));
                    return null;
                }
                IndexedRunnable cancelTask = new IndexedRunnable(13, future);
                WorkerExecutor executor = service.callbackExecutor;
                n0 cancellation = completer.cancellationFuture;
                // Cancellation is hooked up only when the completer has a cancellation future;
                // IndexedRunnable(13, future) then runs on the service's callback executor.
                if (cancellation != null) {
                    cancellation.addListener(cancelTask, executor);
                }
                // The returned string is a label naming the operation.
                return "runInferenceFuture";
            }
            // Every other kind links the completer to a gate and a future completer.
            default: {
                final SignalGate gate = (SignalGate) this.primary;
                final FutureCompleter futureCompleter = (FutureCompleter) this.secondary;
                final PropagationTarget target = (PropagationTarget) this.tertiary;
                // When the completer's cancellation future completes, IndexedRunnable(15,
                // futureCompleter) runs inline.
                final IndexedRunnable cancelTask = new IndexedRunnable(15, futureCompleter);
                final InlineExecutor inlineExecutor = InlineExecutor.INSTANCE;
                n0 cancellation = completer.cancellationFuture;
                if (cancellation != null) {
                    cancellation.addListener(cancelTask, inlineExecutor);
                }

                final TaggedRunnable task2 = new TaggedRunnable(11, completer, target);

                // gate.fired is checked and task2 is queued while holding gate.lock, so the choice
                // between running now and waiting is made in one step for any other code holding
                // that lock.
                Object obj2 = gate.lock;
                synchronized (obj2) {
                    if (gate.fired) {
                        task2.run();
                    } else {
                        ((ArrayList)gate.pending).add(task2);
                    }
                }

                // This kind-11 holder is passed with futureCompleter to TaggedRunnable(0, ...) and
                // registered as a listener; its onSuccess and onFailure settle the completer and
                // then remove task2 from the gate.
                TaggedHolder2 mistake = new TaggedHolder2(gate, completer, task2);

                TaggedRunnable task3 = new TaggedRunnable(0, futureCompleter, mistake);
                futureCompleter.addListener(task3, inlineExecutor);
                return "FailureSignal.propagate";
            }

        }
    }

    public void logLoadTime(long elapsedMillis, Exception e) {
        // elapsedMillis is an earlier SystemClock.elapsedRealtime reading: a start of 10,000 and a
        // current reading of 10,250 record 250 ms.
        long elapsedRealtime = SystemClock.elapsedRealtime() - elapsedMillis;
        long durationMillis = elapsedRealtime;
        PerfCounters counter = PerfCounters.named("translate-load");
        counter.record(durationMillis);

        TaggedHolder2 taggedHolder2 = new TaggedHolder2(20);
        // Masking clears the sign bit, so a negative difference becomes a large positive value
        // rather than a negative duration.
        taggedHolder2.primary = Long.valueOf(durationMillis & 0x7fffffffffffffffL);

        // Any exception marks the stats with UNKNOWN_ERROR; a ModelLoadException cause also puts
        // its own error code on the event.
        if (e != null) {
            taggedHolder2.secondary = ErrorCode.UNKNOWN_ERROR;
        }
        LoadStats loadStats = new LoadStats(taggedHolder2);
        LogEvent event = new LogEvent();
        event.context = (LogContext) this.tertiary;
        event.loadStats = loadStats;
        if (e != null && (e.getCause() instanceof ModelLoadException)) {
            event.errorCode = ((ModelLoadException) e.getCause()).errorCode;
        }
        // Sent through the same path as sendWith, under ON_DEVICE_TRANSLATOR_LOAD.
        send(event, EventType.ON_DEVICE_TRANSLATOR_LOAD);
    }

}
