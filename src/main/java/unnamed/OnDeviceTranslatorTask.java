package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.SparseIntArray;

import com.altevio.ghostmessaging.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.attribute.FileAttribute;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

/**
 * Kind chooses what delegate holds. Each method casts delegate to the type its role needs, so a
 * method called under another kind throws ClassCastException.
 */
public class OnDeviceTranslatorTask implements TaskCallback, MessageFactoryProvider, ErrorListener, CancelListener, UserAttributeSource, DownloadCallback, CompletionListener {
    public final int kind;
    public Object delegate;

    public OnDeviceTranslatorTask(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                // A latch of one: the first success, result or error releases waiters, and later
                // countDown calls change nothing.
                delegate = new CountDownLatch(1);
                break;
            case 9:
                delegate = new ResultSlot();
                break;
            default:
                Object defaults = RuntimeDefaults.DEFAULT;
                delegate = new SparseIntArray();
        }
    }

    public OnDeviceTranslatorTask(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            // Kind 24 gets the FeatureLogger that logTrace casts to. Other kinds get the
            // EventLogger that logEvent casts to.
            case 24 -> this.delegate = new FeatureLogger(context, new AppContextInfo(context), new FeatureInstallIdSource(context, FeatureInstallIds.named("shared-installation-id").value()), "shared-installation-id");
            default -> this.delegate = new EventLogger(context, new AppContextInfo(context), new EventInstallIdSource(context, EventInstallIds.named("shared-installation-id").value()), "shared-installation-id");
        }
    }

    /**
     * Leaves delegate null; the flag is not stored.
     */
    public OnDeviceTranslatorTask(int kind, boolean marker) {
        this.kind = kind;
    }

    @Override
    public void onError(Exception e) {
        ((CountDownLatch) delegate).countDown();
    }

    @Override
    public void onSuccess() {
        ((CountDownLatch) delegate).countDown();
    }

    @Override
    public void onStarted() {
    }

    public OnDeviceTranslatorTask(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void onResult(Object result) {
        // Kind 3 activates fetched config, kind 4 signals a nested handle, and any other kind
        // counts down a latch.
        switch (this.kind) {
            case 3:
                ConfigActivator activator = (ConfigActivator) this.delegate;
                Void activationResult = (Void) result;
                RemoteConfigState state = activator.state;
                EventTimer timer = new EventTimer(0);
                timer.start();
                // Only the swap from fetched to active config falls between start and stop, so the
                // logged time measures just that.
                state.activeConfig = state.fetchedConfig;
                timer.stop();
                state.logger.logEvent(RemoteConfigEvent.REMOTE_CONFIG_ACTIVATE, timer);
                activator.onActivated();
                break;
            case 4:
                Void completionResult = (Void) result;
                ((CompletionHandle) ((OnDeviceTranslatorTask) this.delegate).delegate).target.signal();
                break;
            default:
                ((CountDownLatch) this.delegate).countDown();
        }
    }

    @Override
    public void onError(Throwable error) {
        PendingRequest request = (PendingRequest) this.delegate;
        Object lock = request.lock;
        // Clearing under the request's lock makes the change visible to other code that takes the
        // same lock.
        synchronized (lock) {
            request.current = null;
        }
    }

    public ArrayList getDownloadRequests(Context context, LanguageModel model) throws TranslateModelException {
        TranslateLogger logger = (TranslateLogger) this.delegate;
        String modelKey = LanguageCodes.toModelKey(model.language);

        String metadataText;
        // The stream closes on every path. Each failure below logs its own error code before
        // throwing.
        try (InputStream stream = context.getResources().openRawResource(R.raw.translate_models_metadata);) {
            // The "\\A" delimiter makes next() return the whole file as one token.
            metadataText = (new Scanner(stream)).useDelimiter("\\A").next();
        } catch (IOException | Resources.NotFoundException e) {
            logger.logError(DownloadErrorCode.METADATA_FILE_UNAVAILABLE, FeatureType.ON_DEVICE_TRANSLATOR_DOWNLOAD);
            throw new TranslateModelException("Translate metadata could not be located.", e);
        }

        JsonMap metadata;
        try {
            metadata = JsonText.parse(metadataText).asMap();
        } catch (JsonParseError e) {
            logger.logError(DownloadErrorCode.METADATA_JSON_INVALID, FeatureType.ON_DEVICE_TRANSLATOR_DOWNLOAD);
            throw new TranslateModelException("Translate metadata could not be parsed.", e);
        }

        JsonEntries packages = metadata.entries;
        // Both PKG_HIGH and PKG_LOW must be present, since both maps are read before the key
        // check.
        JsonMap highPackages = (JsonMap) packages.get("PKG_HIGH");
        JsonMap lowPackages = (JsonMap) packages.get("PKG_LOW");
        if (!highPackages.entries.containsKey(modelKey) && !lowPackages.entries.containsKey(modelKey)) {
            logger.logError(DownloadErrorCode.METADATA_ENTRY_NOT_FOUND, FeatureType.ON_DEVICE_TRANSLATOR_DOWNLOAD);
            throw new TranslateModelException("Could not locate the model metadata.");
        }

        String hash;
        try {
            // An entry in the high table wins when a model is listed in both.
            JsonValue entry = highPackages.entries.containsKey(modelKey) ? (JsonValue) highPackages.entries.get(modelKey) : (JsonValue) lowPackages.entries.get(modelKey);
            hash = entry.asMap().member("HASH").asText();
        } catch (NullPointerException | ClassCastException | IllegalStateException e) {
            logger.logError(DownloadErrorCode.METADATA_HASH_NOT_FOUND, FeatureType.ON_DEVICE_TRANSLATOR_DOWNLOAD);
            throw new TranslateModelException("Could not locate model's hash.", e);
        }

        // Both requests share the same id and hash; only the host differs.
        ArrayList requests = new ArrayList(2);
        int modelType = LanguageModel.modelType;
        Uri uri = Uri.parse("https://redirector.gvt1.com/edgedl/translate/offline/v5/high/r29/" + modelKey + ".zip");
        requests.add(new MediaSourceInfo("COM.GOOGLE.BASE_TRANSLATE:".concat(modelKey), uri, hash));
        uri = Uri.parse("https://dl.google.com/translate/offline/v5/high/r29/" + modelKey + ".zip");
        requests.add(new MediaSourceInfo("COM.GOOGLE.BASE_TRANSLATE:".concat(modelKey), uri, hash));
        return requests;
    }

    public void logEvent(RemoteConfigEvent event, EventTimer timer) {
        PairingOffer record = new PairingOffer(9, false);
        // Both timestamps must be set. A timer never started or never stopped goes to
        // StateChecks.fail instead.
        if (timer.startMillis != 0L && timer.endMillis != 0L) {
            PairingOffer details = new PairingOffer(11, false);
            // Elapsed time with the sign bit cleared
            details.duration = 0x7fffffffffffffffL & timer.endMillis - timer.startMillis;
            ItemCollector metrics = (ItemCollector) timer.metrics;
            metrics.frozen = true;
            Object[] metricItems = metrics.items;
            int metricCount = metrics.count;
            ItemCursor emptyCursor = ItemListBase.EMPTY_CURSOR;
            // An empty collector maps to the shared ItemList.EMPTY instead of a new list.
            details.metrics = metricCount == 0 ? ItemList.EMPTY : new ItemList(metricCount, metricItems);
            ItemCollector labels = (ItemCollector) timer.labels;
            labels.frozen = true;
            Object[] labelItems = labels.items;
            int labelCount = labels.count;
            details.labels = labelCount == 0 ? ItemList.EMPTY : new ItemList(labelCount, labelItems);
            ItemCollector attributes = (ItemCollector) timer.attributes;
            attributes.frozen = true;
            Object[] attributeItems = attributes.items;
            int attributeCount = attributes.count;
            details.attributes = attributeCount == 0 ? ItemList.EMPTY : new ItemList(attributeCount, attributeItems);
            int errorCode = timer.errorCode;
            // Zero means no error, so detail is left unset.
            if (errorCode != 0) {
                details.detail = errorCode;
            }

            record.detail = new EventPayload(details);
            LogEnvelope envelope = new LogEnvelope(record);
            LogTask task = new LogTask((EventLogger) this.delegate, envelope, event, "o:a:mlkit:1.0.0", 5);
            LogExecutor.INSTANCE.execute(task);
        } else {
            StateChecks.fail();
        }
    }

    @Override
    public void onReceived(Object update) {
        StatusUpdate status = (StatusUpdate) update;
    }

    public void logTrace(FeatureType feature, EventTimer timer) {
        TraceEvent traceEvent = new TraceEvent();
        if (timer.startMillis != 0L && timer.endMillis != 0L) {
            PairingOffer details = new PairingOffer(12, false);
            // Elapsed time with the sign bit cleared
            details.duration = 0x7fffffffffffffffL & timer.endMillis - timer.startMillis;
            ItemCollector metrics = (ItemCollector) timer.metrics;
            metrics.frozen = true;
            Object[] metricItems = metrics.items;
            details.metrics = ItemLists.of(metrics.count, metricItems);
            ItemCollector labels = (ItemCollector) timer.labels;
            labels.frozen = true;
            Object[] labelItems = labels.items;
            details.labels = ItemLists.of(labels.count, labelItems);
            ItemCollector attributes = (ItemCollector) timer.attributes;
            attributes.frozen = true;
            Object[] attributeItems = attributes.items;
            details.attributes = ItemLists.of(attributes.count, attributeItems);
            int errorCode = timer.errorCode;
            if (errorCode != 0) {
                details.detail = errorCode;
            }

            traceEvent.payload = new TracePayload(details);
            LogEnvelope envelope = new LogEnvelope(traceEvent);
            LogTask task = new LogTask((FeatureLogger) this.delegate, envelope, feature, "o:a:mlkit:1.0.0", 7);
            LogExecutor.INSTANCE.execute(task);
        } else {
            StateChecks.fail();
        }
    }

    @Override
    public MessageFactory getFactory(Class type) {
        MessageFactoryProvider[] providers = (MessageFactoryProvider[]) this.delegate;

        // Exactly two providers are checked in order and the first that supports the type wins.
        // The array must hold at least two.
        for (int index = 0; index < 2; ++index) {
            MessageFactoryProvider provider = providers[index];
            if (provider.supportsType(type)) {
                return provider.getFactory(type);
            }
        }

        throw new UnsupportedOperationException("No factory is available for message type: ".concat(type.getName()));
    }

    @Override
    public void onDownloadFailed(DownloadFailure failure) {
        Throwable error = new DownloadException(failure, failure.cause);
        AppState state = (AppState) this.delegate;
        // Clears the in-progress flag on failure, as onFinished does on completion.
        DownloadState.inProgress = false;
        Uplink uplink = Uplink.INSTANCE;
        Context context = state.context;
        String message = error.getMessage();
        // A null message becomes empty, and the text is passed to TextUtil.truncate with a limit
        // of 200.
        uplink.report(context, "summary", TextUtil.truncate(200, "download failed: ".concat(message != null ? message : "")));
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public boolean supportsType(Class type) {
        MessageFactoryProvider[] providers = (MessageFactoryProvider[]) this.delegate;

        for (int index = 0; index < 2; ++index) {
            if (providers[index].supportsType(type)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public FileAttribute getUser() throws IOException {
        switch (this.kind) {
            case 7:
                UserAttributeSource fallback = UserAttributeSources.DEFAULT;
                // Only kind 7 returns an owner. Every other kind throws and wraps delegate as the
                // cause, so delegate must be an IOException there.
                return (OwnerAttribute) this.delegate;
            default:
                throw new IOException("Could not find user", (IOException) this.delegate);
        }
    }

    @Override
    public void onFinished() {
        DownloadState.inProgress = false;
    }
}
