/*
 * Answers named calls from an argument map: text detection and translation, a language list, the
 * device language, and model download or deletion. A text call trims and caps the input,
 * identifies its language, and then reports a state, queues model downloads or translates through
 * a cached model handle. Three static structures are shared: modelCache holds up to three
 * reference-counted handles managed by acquireModel and releaseModel, resultCache stores final
 * outcomes, and pendingDownloads records queued downloads that the languages call reports as
 * fetching. Deleting a model purges matching handles and clears resultCache.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.LocaleList;
import android.util.LruCache;

import com.google.mlkit.nl.languageid.IdentifiedLanguage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public final class Translator {
    /**
     * modelCache is static but guarded by the instance lock of the synchronized methods and
     * blocks, so all model-cache access must go through this same instance.
     */
    public static final Translator INSTANCE = new Translator();
    // Access-ordered, so the eldest entry is the least recently used model.
    public static final LinkedHashMap<String, ModelHandle> modelCache = new LinkedHashMap<>(3, 0.75f, true);
    /**
     * Holds up to 400 outcome maps keyed by target, sorted language set and full trimmed text;
     * only final outcomes are stored, and a model deletion empties it.
     */
    public static final LruCache<String, Map> resultCache = new LruCache<>(400);
    /**
     * Holds queue keys of the form source>target|wifi or source>target|any; the set's own lock
     * must be held while iterating it, as the languages call does.
     */
    public static final Set<String> pendingDownloads = Collections.synchronizedSet(new HashSet<>());

    /**
     * Returns the handle for the source>target pair, creating a client on first use, and counts
     * one more user on it; each call must be matched by releaseModel.
     */
    public final synchronized ModelHandle acquireModel(String source, String target) {
        ModelHandle entry;
        LinkedHashMap<String, ModelHandle> linkedHashMap = modelCache;
        String key = source + '>' + target;
        // get on the access-ordered map moves an existing key to the end, so the pair just
        // acquired is never the one evicted below.
        ModelHandle existing = linkedHashMap.get(key);
        if (existing == null) {
            ModelHandle newEntry = new ModelHandle(TranslatorFactory.getClient(new TranslatorConfig(source, target)));
            linkedHashMap.put(key, newEntry);
            entry = newEntry;
        } else {
            entry = existing;
        }
        entry.refCount++;
        // Keep at most three models open; evicted ones close once nobody uses them.
        while (modelCache.size() > 3) {
            Set<Map.Entry<String, ModelHandle>> entries = modelCache.entrySet();
            // The first entry in iteration order is the least recently used; e.g. with fr>en,
            // de>en and es>en cached in that order, acquiring it>en removes fr>en.
            Map.Entry<String, ModelHandle> eldest = (Map.Entry<String, ModelHandle>) CollectionUtils.first(entries);
            modelCache.remove(eldest.getKey());
            ModelHandle model = eldest.getValue();
            model.evicted = true;
            // A handle still in use is only flagged, and releaseModel closes it when its last user
            // finishes; close failures are ignored.
            if (model.refCount <= 0) {
                try {
                    model.translator.close();
                } catch (Throwable unused) {
                }
            }
        }
        return entry;
    }

    /**
     * Drops one user and closes the client only when the handle has been evicted and no user
     * remains, so cached handles stay open between calls.
     */
    public final synchronized void releaseModel(ModelHandle entry) {
        int count = entry.refCount - 1;
        entry.refCount = count;
        if (entry.evicted && count <= 0) {
            try {
                entry.translator.close();
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Maps alternative codes to the one used for model lookups; e.g. nb and nn both become no, and
     * iw becomes he.
     */
    public static final Map<String, String> languageAliases = MapFactory.mapOf(new ValuePair("nb", "no"), new ValuePair("nn", "no"), new ValuePair("fil", "tl"), new ValuePair("iw", "he"), new ValuePair("in", "id"), new ValuePair("ji", "yi"));

    /**
     * Keeps the part before the first hyphen, then the part before the first underscore,
     * lowercases it and applies the alias map; e.g. nb-NO gives no, and zh-Hant gives zh.
     */
    public static String normalizeLanguageTag(String tag) {
        String lang = TextUtils2.substringBefore(TextUtils2.substringBefore(tag, '-'), '_').toLowerCase(Locale.ROOT);
        String mapped = languageAliases.get(lang);
        return mapped == null ? lang : mapped;
    }

    /**
     * Created lazily on the first text call under the instance lock; volatile so that the unlocked
     * first read sees a fully published client.
     */
    public static volatile LanguageIdClient languageIdentifier;

    /**
     * Lists the language codes of downloaded models by awaiting the model provider with a limit of
     * 5. Any failure, including a missing provider, gives an empty set, and every language then
     * counts as not downloaded.
     */
    public static Set<String> downloadedLanguages() {
        try {
            InstanceProvider provider = (InstanceProvider) ModelManager.getInstance().managers.get(RemoteLanguageModel.class);
            Guard.checkNotNull(provider);
            Iterable models = (Iterable) TaskWaiter.await(((ResultFactory) provider.get()).create(), 5L);
            ArrayList tags = new ArrayList<>(CapacityUtil.collectionSizeOrDefault(models));
            for (RemoteLanguageModel model : (Iterable<RemoteLanguageModel>) models) {
                tags.add(model.language);
            }
            return CollectionUtils.toSet(tags);
        } catch (Throwable th) {
            return EmptyLists2.EMPTY;
        }
    }

    /**
     * Returns the normalized tag of the first configured locale, or en when the locale list is
     * empty.
     */
    public static String deviceLanguage(Context ctx) {
        LocaleList locales = ctx.getResources().getConfiguration().getLocales();
        if (locales.isEmpty()) {
            return "en";
        }
        String tag = locales.get(0).toLanguageTag();
        return normalizeLanguageTag(tag);
    }

    /**
     * Dispatches on call and returns a map for text, a list of maps for languages, a string for
     * phoneLanguage and a Boolean for model; any other name reaches Failures.fail.
     */
    public final Object handleCall(Context ctx, String call, Map args) {
        switch (call) {
            // Missing or wrongly typed arguments fall back to defaults: empty text, the device
            // language as target, no known languages, and true for both wifiOnly and fetch.
            // Non-string entries in known are skipped.
            case "text": {
                Object textArg = args.get("text");
                String textValue = textArg instanceof String ? (String) textArg : null;
                String input = textValue == null ? "" : textValue;
                Object toArg = args.get("to");
                String toValue = toArg instanceof String ? (String) toArg : null;
                String targetLang = toValue == null ? deviceLanguage(ctx) : toValue;
                Object knownArg = args.get("known");
                List list = knownArg instanceof List ? (List) knownArg : null;
                Iterable knownLangs;
                if (list != null) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (Object item : list) {
                        String known = item instanceof String ? (String) item : null;
                        if (known != null) {
                            arrayList.add(known);
                        }
                    }
                    knownLangs = arrayList;
                } else {
                    knownLangs = EmptyLists.EMPTY;
                }
                Object wifiArg = args.get("wifiOnly");
                Boolean wifiValue = wifiArg instanceof Boolean ? (Boolean) wifiArg : null;
                boolean wifiOnly = wifiValue != null ? wifiValue.booleanValue() : true;
                Object fetchArg = args.get("fetch");
                Boolean fetchValue = fetchArg instanceof Boolean ? (Boolean) fetchArg : null;
                boolean fetchMissing = fetchValue != null ? fetchValue.booleanValue() : true;
                // Trimming first means the cap and the cache key ignore surrounding whitespace.
                String s = TextUtils2.trim(input).toString();
                // Only the first 2000 characters are translated; the rest is appended as is.
                String text = TextUtils2.take(2000, s);
                // Example: a 2500-character trimmed input translates characters 0 to 1999 and
                // appends the last 500 after a space; with 2000 or fewer characters, carry is
                // empty.
                String carry = s.substring(2000 > s.length() ? s.length() : 2000);
                // Empty or whitespace-only input reports und at once, and the result is not
                // cached.
                if (text.length() == 0) {
                    return Collections.singletonMap("state", "und");
                }
                String to = normalizeLanguageTag(targetLang);
                ArrayList normalizedKnown = new ArrayList<>(CapacityUtil.collectionSizeOrDefault(knownLangs));
                for (String it : (Iterable<String>) knownLangs) {
                    normalizedKnown.add(normalizeLanguageTag(it));
                }
                // The target always joins the known set, so text already in the target language
                // counts as same.
                Set set = CollectionUtils.toSet(CollectionUtils.plus(normalizedKnown, to));
                // The sorted set makes the key independent of argument order; e.g. to de with
                // known [EN] gives de|de,en| followed by the whole trimmed text, carry included.
                String key = StringConcat.concat(to, "|", CollectionUtils.joinToString(CollectionUtils.sorted(set), ",", null, null, null, 62), "|", s);
                // A hit returns the stored map unchanged. needs-model, fetching, waiting-wifi and
                // failed outcomes are never stored, so those calls are evaluated again each time.
                Map cached = resultCache.get(key);
                if (cached != null) {
                    return cached;
                }
                try {
                    LanguageIdClient identifier = languageIdentifier;
                    // Double-checked creation: the second read under the lock keeps two concurrent
                    // first calls from building two clients.
                    if (identifier == null) {
                        synchronized (this) {
                            identifier = languageIdentifier;
                            if (identifier == null) {
                                Float minConfidence = 0.01f;
                                identifier = languageIdentifier = LanguageIdFactory.getClient(new LanguageIdOptions(minConfidence, null));
                            }
                        }
                    }
                    // A cleared reference makes checkState throw, and the catch below turns that
                    // into failed.
                    LanguageIdentifier runner = (LanguageIdentifier) identifier.identifierRef.get();
                    Guard.checkState("LanguageIdentification has been closed", runner != null);
                    boolean loaded = runner.loaded.get();
                    // Identification runs on the client's executor with only the capped text, and
                    // waiting is limited to 5; a failure lands in the catch below.
                    Object identified = TaskWaiter.await(runner.run(identifier.executor, new IdentifyCallable(identifier, runner, text, !loaded, 0), (CancelToken) identifier.cancellation.token), 5L);
                    ArrayList candidates = new ArrayList<>();
                    for (Object item : (Iterable) identified) {
                        // Results whose code a equals und are dropped before ranking.
                        if (!Checks.areEqual(((IdentifiedLanguage) item).a, "und")) {
                            candidates.add(item);
                        }
                    }
                    // best is the first candidate after sorting with IndexedComparator(7); with no
                    // candidates left it is null and the outcome is und.
                    List sortedCandidates = CollectionUtils.sortedWith(candidates, new IndexedComparator(7));
                    IdentifiedLanguage best = (IdentifiedLanguage) CollectionUtils.firstOrNull(sortedCandidates);
                    Map result;
                    if (best == null) {
                        result = Collections.singletonMap("state", "und");
                        resultCache.put(key, result);
                    } else {
                        // Counts whitespace-separated words and skips empty pieces; e.g. two words
                        // separated by several spaces count as 2.
                        Pattern pattern = Pattern.compile("\\s+");
                        Matcher matcher = pattern.matcher(text);
                        List words;
                        if (!matcher.find()) {
                            words = AddressFormat.listOfOne(text);
                        } else {
                            ArrayList parts = new ArrayList<>(10);
                            int start = 0;
                            do {
                                parts.add(text.subSequence(start, matcher.start()).toString());
                                start = matcher.end();
                            } while (matcher.find());
                            parts.add(text.subSequence(start, text.length()).toString());
                            words = parts;
                        }
                        int wordCount = 0;
                        if (!words.isEmpty()) {
                            Iterator wordIterator = words.iterator();
                            while (wordIterator.hasNext()) {
                                if (((String) wordIterator.next()).length() > 0 && ++wordCount < 0) {
                                    throw new ArithmeticException("Count overflow has happened.");
                                }
                            }
                        }
                        // Short texts need a more confident detection.
                        float needed = wordCount < 7 ? 0.7f : 0.5f;
                        // e.g. with 5 words, b must be at least 0.7, and with 7 or more it must be
                        // at least 0.5; below that the outcome is und.
                        if (best.b < needed) {
                            result = Collections.singletonMap("state", "und");
                            resultCache.put(key, result);
                        } else {
                            // Any candidate with b of at least 0.15 whose normalized code is in
                            // the known set makes the outcome same, not only best, and from still
                            // reports best's language. e.g. target en with candidates de, then en
                            // at 0.2, gives same from de.
                            for (IdentifiedLanguage candidate : (List<IdentifiedLanguage>) sortedCandidates) {
                                if (candidate.b >= 0.15f && set.contains(normalizeLanguageTag(candidate.a))) {
                                    result = MapFactory.mapOf(new ValuePair("state", "same"), new ValuePair("from", normalizeLanguageTag(best.a)));
                                    resultCache.put(key, result);
                                    return result;
                                }
                            }
                            // Codes ending in -Latn are reported unsupported before any model
                            // lookup.
                            if (TextUtils2.endsWith(best.a, "-Latn", false)) {
                                result = MapFactory.mapOf(new ValuePair("state", "unsupported"), new ValuePair("from", normalizeLanguageTag(best.a)));
                                resultCache.put(key, result);
                            } else {
                                String source = normalizeLanguageTag(best.a);
                                // A null mapping for either the source or the target means no
                                // translation model exists, which is reported as unsupported with
                                // the detected source.
                                String sourceId = TranslateLanguages.fromLanguageTag(source);
                                if (sourceId == null) {
                                    result = MapFactory.mapOf(new ValuePair("state", "unsupported"), new ValuePair("from", source));
                                    resultCache.put(key, result);
                                } else {
                                    String targetId = TranslateLanguages.fromLanguageTag(to);
                                    if (targetId == null) {
                                        result = MapFactory.mapOf(new ValuePair("state", "unsupported"), new ValuePair("from", source));
                                        resultCache.put(key, result);
                                    } else {
                                        // The id has the same source>target form as the
                                        // model-cache key and as the prefix of the
                                        // pending-download keys.
                                        String id = sourceId + ">" + targetId;
                                        Set downloaded = downloadedLanguages();
                                        // Both languages must be downloaded; when fetch is false
                                        // the caller only learns that a model is needed, and
                                        // nothing is queued.
                                        if (!downloaded.contains(sourceId) || !downloaded.contains(targetId)) {
                                            if (!fetchMissing) {
                                                return MapFactory.mapOf(new ValuePair("state", "needs-model"), new ValuePair("from", source));
                                            }
                                            String queueKey = id + "|" + (wifiOnly ? "wifi" : "any");
                                            Set<String> pending = pendingDownloads;
                                            // A pending any-network download for the pair always
                                            // blocks a new one, while a pending Wi-Fi one blocks
                                            // only another Wi-Fi request. Example: with fr>en|wifi
                                            // pending, a wifiOnly call queues nothing, but a call
                                            // with wifiOnly false adds fr>en|any.
                                            if (!pending.contains(id + "|any") && (!wifiOnly || !pending.contains(queueKey))) {
                                                pending.add(queueKey);
                                                DownloadOptions options = new DownloadOptions(wifiOnly);
                                                ModelManager manager = ModelManager.getInstance();
                                                Iterable pairLangs = AddressFormat.listOfArray(new String[]{sourceId, targetId});
                                                // Only the languages missing from the downloaded set
                                                // are requested, each with the same Wi-Fi option.
                                                ArrayList missing = new ArrayList<>();
                                                for (Object lang : pairLangs) {
                                                    if (!downloaded.contains((String) lang)) {
                                                        missing.add(lang);
                                                    }
                                                }
                                                ArrayList downloads = new ArrayList<>(CapacityUtil.collectionSizeOrDefault(missing));
                                                for (Object lang : missing) {
                                                    downloads.add(manager.download(new RemoteLanguageModel((String) lang), options));
                                                }
                                                Task task = TaskWaiter.whenAll(downloads);
                                                // Completion is handled by listeners that receive
                                                // queueKey; the failure listener also gets the
                                                // context and the pair id.
                                                task.addOnSuccessListener(ExecutorHolder.DEFAULT, new WrappedListener(25, new KeyedCallback(8, queueKey)));
                                                task.addOnFailureListener(new TranslateFetchTask(ctx, queueKey, id));
                                            }
                                            String state;
                                            // The state reflects the current network even when no
                                            // new download was queued. It is waiting-wifi unless
                                            // the active network has Wi-Fi transport, and it is
                                            // also waiting-wifi on any error reading connectivity.
                                            if (wifiOnly) {
                                                try {
                                                    ConnectivityManager connectivity = ctx.getSystemService(ConnectivityManager.class);
                                                    NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
                                                    if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                                        state = "fetching";
                                                    } else {
                                                        state = "waiting-wifi";
                                                    }
                                                } catch (Throwable th) {
                                                    state = "waiting-wifi";
                                                }
                                            } else {
                                                state = "fetching";
                                            }
                                            return MapFactory.mapOf(new ValuePair("state", state), new ValuePair("from", source));
                                        }
                                        // The finally block releases the handle even if
                                        // translation throws, so an evicted client still gets
                                        // closed.
                                        ModelHandle entry = acquireModel(sourceId, targetId);
                                        String translated;
                                        try {
                                            // Waits up to 15 for the translation of the capped
                                            // text.
                                            translated = (String) TaskWaiter.await(entry.translator.translate(text), 15L);
                                        } finally {
                                            releaseModel(entry);
                                        }
                                        // Null or blank output reports failed without caching.
                                        if (translated == null || TextUtils2.isBlank(translated)) {
                                            return MapFactory.mapOf(new ValuePair("state", "failed"), new ValuePair("from", source));
                                        }
                                        // Only this successful path stores a done result, with the
                                        // carry reattached.
                                        result = MapFactory.mapOf(new ValuePair("state", "done"), new ValuePair("text", carry.length() != 0 ? translated + " " + carry : translated), new ValuePair("from", source));
                                        resultCache.put(key, result);
                                    }
                                }
                            }
                        }
                    }
                    return result;
                } catch (Throwable e) {
                    DevLog devLog = DevLog.INSTANCE;
                    String simpleName = e.getClass().getSimpleName();
                    String message = e.getMessage();
                    devLog.appendLog(ctx, "translate", TextUtils2.take(200, new StringBuilder(simpleName).append(" ").append(message == null ? "" : message).toString()));
                    return Collections.singletonMap("state", "failed");
                }
            }
            // Builds one map per supported language, sorted by tag, with downloaded and fetching
            // flags.
            case "languages": {
                Set<String> downloadedTags = downloadedLanguages();
                List allLanguages = TranslateLanguages.getAllLanguages();
                Iterable sortedTags = CollectionUtils.sorted(allLanguages);
                ArrayList languages = new ArrayList<>(CapacityUtil.collectionSizeOrDefault(sortedTags));
                for (String tag : (Iterable<String>) sortedTags) {
                    ValuePair[] fields = new ValuePair[3];
                    fields[0] = new ValuePair("tag", tag);
                    fields[1] = new ValuePair("downloaded", Boolean.valueOf(downloadedTags.contains(tag)));
                    Set<String> pending = pendingDownloads;
                    boolean fetching = false;
                    // A synchronized set requires holding its lock while iterating.
                    synchronized (pending) {
                        if (!pending.isEmpty()) {
                            Iterator<String> pendingIterator = pending.iterator();
                            while (pendingIterator.hasNext()) {
                                String queued = pendingIterator.next();
                                // Queued keys look like "source>target|wifi".
                                if (TextUtils2.split(TextUtils2.substringBefore(queued, '|'), new char[]{'>'}).contains(tag)) {
                                    // e.g. a pending fr>en|wifi marks both fr and en as fetching.
                                    fetching = true;
                                    break;
                                }
                            }
                        }
                    }
                    fields[2] = new ValuePair("fetching", Boolean.valueOf(fetching));
                    languages.add(MapFactory.mapOf(fields));
                }
                return languages;
            }
            case "phoneLanguage":
                return deviceLanguage(ctx);
            // action delete removes a language model; any other action, or none, downloads one.
            case "model":
                if (Checks.areEqual(args.get("action"), "delete")) {
                    Object tagArg = args.get("tag");
                    String tagValue = tagArg instanceof String ? (String) tagArg : null;
                    String from;
                    if (tagValue == null) {
                        from = "";
                    } else {
                        from = tagValue;
                    }
                    String modelId = TranslateLanguages.fromLanguageTag(normalizeLanguageTag(from));
                    // Deletion is refused, returning false, for unknown tags, for en, and for the
                    // device's own language.
                    if (modelId == null || modelId.equals("en")) {
                        return Boolean.valueOf(false);
                    }
                    if (modelId.equals(normalizeLanguageTag(deviceLanguage(ctx)))) {
                        return Boolean.valueOf(false);
                    }
                    // Uses the same lock as acquireModel and releaseModel. Matching keys are
                    // collected first and removed afterwards, so the key set is not changed while
                    // it is iterated; e.g. deleting fr removes fr>en and de>fr.
                    synchronized (this) {
                        ArrayList matching = new ArrayList<>();
                        for (String cachedKey : modelCache.keySet()) {
                            if (StringMatch.startsWith(cachedKey, modelId + ">", false) || StringMatch.endsWith(cachedKey, ">" + modelId, false)) {
                                matching.add(cachedKey);
                            }
                        }
                        for (Object cachedKey : matching) {
                            ModelHandle model = modelCache.remove((String) cachedKey);
                            if (model != null) {
                                model.evicted = true;
                                // Handles in use are only flagged, and releaseModel closes them
                                // after the current translation.
                                if (model.refCount <= 0) {
                                    try {
                                        model.translator.close();
                                    } catch (Throwable th2) {
                                    }
                                }
                            }
                        }
                    }
                    // All cached outcomes are dropped, not only those involving the deleted
                    // language.
                    resultCache.evictAll();
                    try {
                        ModelManager manager2 = ModelManager.getInstance();
                        RemoteLanguageModel remoteModel = new RemoteLanguageModel(modelId);
                        InstanceProvider provider = (InstanceProvider) manager2.managers.get(RemoteLanguageModel.class);
                        Guard.checkNotNull(provider);
                        // Waits up to 10 for the provider's createFrom with the model; returns
                        // true on completion, and false with a log entry on any error.
                        TaskWaiter.await(((ResultFactory) provider.get()).createFrom(remoteModel), 10L);
                        return Boolean.valueOf(true);
                    } catch (Throwable e2) {
                        DevLog devLog = DevLog.INSTANCE;
                        String simpleName = e2.getClass().getSimpleName();
                        String message = e2.getMessage();
                        devLog.appendLog(ctx, "translate", TextUtils2.take(200, ArgumentReader.builderOf("delete ", modelId, ": ", simpleName, " ").append(message == null ? "" : message).toString()));
                        return Boolean.valueOf(false);
                    }
                } else {
                    // Returns true as soon as the download starts, without waiting for it, and
                    // false for a tag without a model. It does not add to pendingDownloads, so the
                    // languages call won't show this download as fetching.
                    Object tagArg = args.get("tag");
                    String tagValue = tagArg instanceof String ? (String) tagArg : null;
                    String target;
                    if (tagValue == null) {
                        target = "";
                    } else {
                        target = tagValue;
                    }
                    Object wifiArg = args.get("wifiOnly");
                    Boolean wifiValue = wifiArg instanceof Boolean ? (Boolean) wifiArg : null;
                    boolean wifi = wifiValue != null ? wifiValue.booleanValue() : true;
                    String langTag = normalizeLanguageTag(target);
                    String modelLang = TranslateLanguages.fromLanguageTag(langTag);
                    if (modelLang == null) {
                        return Boolean.valueOf(false);
                    }
                    DownloadOptions options2 = new DownloadOptions(wifi);
                    // Failures go to VpnCallbackHandler.onError with the context and the model
                    // language.
                    ModelManager.getInstance().download(new RemoteLanguageModel(modelLang), options2).addOnFailureListener(new VpnCallbackHandler(ctx, modelLang)::onError);
                    return Boolean.valueOf(true);
                }
            default:
                break;
        }
        // Unknown call names end here; the null return follows only if Failures.fail returns.
        Failures.fail("Not something translation does: ".concat(call));
        return null;
    }
}
