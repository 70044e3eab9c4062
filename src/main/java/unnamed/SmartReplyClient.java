/*
 * Suggests chat replies on device: suggestReplies trims the conversation to its latest messages,
 * runs language identification on their joined text and continues with SuggestContinuation to
 * produce the reply Task. The constructor logs a creation event on a background executor, and
 * logSuccess and logResult record outcome events and latency through the DataService and
 * MetricsLogger. The lifecycle token's task marks the client closed: once it is complete,
 * suggestReplies fails its state check and close returns at once. close shuts down each held model
 * handle on the executor and then closes the language identifier.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.Executor;

public final class SmartReplyClient implements SmartReplyApi {
    public final LanguageIdClient languageIdentifier;
    public final DataService dataService;
    public final Executor executor;
    public final TaskTracker lifecycle;
    /**
     * Holds SmartReplyModelHolder entries, each shut down on the executor when the client closes.
     */
    public final HashSet activeHandles;
    public final AppSettings config;
    public final MetricsLogger metrics;
    public static final ScopedLogger logger = new ScopedLogger("SmartReply", "");

    public SmartReplyClient(AppSettings config, LanguageIdClient languageIdentifier, DataService dataService, Executor executor) {
        this.config = config;
        this.languageIdentifier = languageIdentifier;
        this.dataService = dataService;
        this.executor = executor;
        lifecycle = new TaskTracker(13);
        activeHandles = new HashSet();
        Context context = AppContextHolder.getInstance().getContext();
        metrics = new MetricsLogger(context, 1);
        config.options.getClass();
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.modelType = ModelType.TYPE_THICK;
        OptionValue optionValue = new OptionValue(18);
        eventBuilder.options = new OptionsWrapper(optionValue);
        ResponseHolder eventHolder = new ResponseHolder(eventBuilder, 1, (byte) 0);
        Task versionTask = dataService.versionTask;
        // Uses the version from versionTask only if it has already succeeded, otherwise looks it
        // up by library name; the task is never waited on.
        String version = versionTask.isSuccessful() ? (String) versionTask.getResult() : LibraryVersions.INSTANCE.getVersion(dataService.libraryName);
        LogEventTask logTask = new LogEventTask(dataService, eventHolder, EventName.ON_DEVICE_SMART_REPLY_CREATE, version, 2);
        BackgroundExecutor.INSTANCE.execute(logTask);
    }

    public static void logSuccess(DataService dataService, MetricsLogger metricsLogger, long startTime, CallStatus callStatus, int eventCode, Boolean extraFlag) {
        MetricsEvent metricsEvent = new MetricsEvent(7);
        // Masking with Long.MAX_VALUE clears the sign bit, so the stored value is never negative.
        metricsEvent.latency = Long.MAX_VALUE & startTime;
        metricsEvent.errorCode = ErrorCode.NO_ERROR;
        Boolean flag = Boolean.TRUE;
        metricsEvent.flagA = flag;
        metricsEvent.flagB = flag;
        if (extraFlag != null) {
            metricsEvent.extra = extraFlag;
        }
        dataService.logEvent(new ResponseHolder(eventCode, 12, metricsEvent, callStatus));
        long currentTimeMillis = System.currentTimeMillis();
        // Latency is now minus startTime on the System.currentTimeMillis clock, logged with status
        // 0 where logResult passes the error's code.
        metricsLogger.log(24604, 0, currentTimeMillis - startTime, currentTimeMillis);
    }

    @Override
    @OnLifecycleEvent(LifecycleEvent.ON_DESTROY)
    public void close() {
        // A completed token task means close already ran, so repeated calls do nothing.
        if (((Task) ((CancelToken) lifecycle.token).value).isComplete()) {
            return;
        }
        Iterator it = activeHandles.iterator();
        while (it.hasNext()) {
            ((SmartReplyModelHolder) it.next()).shutdown(executor);
        }
        lifecycle.release();
        languageIdentifier.close();
    }

    public final Task suggestReplies(ArrayList messages) {
        // Fails once the client is closed; the next check rejects an empty message list.
        Checks.checkState("SmartReplyClient has been closed.", !((Task) ((CancelToken) lifecycle.token).value).isComplete());
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Checks.checkArgument("Please provide a non-empty list of text message inputs", messages.iterator().hasNext());
        ArrayList messageCopy = new ArrayList(messages);
        // The iterator starts past the last element of a copy, so the walk goes newest first
        // without touching the caller's list.
        ListIterator listIterator = messageCopy.listIterator(messageCopy.size());
        StringBuilder sb = new StringBuilder();
        ArrayList recentMessages = new ArrayList();
        Long l = null;
        // Walk backwards to keep at most the 10 most recent messages.
        while (true) {
            // Stops at the start of the list or after collecting 10 messages, whichever comes
            // first.
            if (!listIterator.hasPrevious() || recentMessages.size() >= 10) {
                break;
            }
            ChatMessage message = (ChatMessage) listIterator.previous();
            if (l != null) {
                boolean sorted = false;
                // Walking backwards, each message must be no later than the one after it;
                // timestamps 5, 7, 7 pass, while 8 followed by 7 fails when 8 is reached.
                if (message.timestamp <= l) {
                    sorted = true;
                }
                Checks.checkArgument("Please sort text messages in chronological order", sorted);
            }
            l = message.timestamp;
            recentMessages.add(message);
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(message.text.trim());
        }
        // Restores chronological order for the message list passed to SuggestContinuation.
        Collections.reverse(recentMessages);
        Pair pair = new Pair(recentMessages, sb.toString());
        List list = (List) pair.first;
        String str = (String) pair.second;
        Checks.checkNotNull(str, "Text can not be null");
        LanguageIdClient languageIdentifierProvider = this.languageIdentifier;
        LanguageIdentifier languageIdentifier = ((LanguageIdentifier) languageIdentifierProvider.identifierRef.get());
        // Fails if the language identifier has been released and its reference is empty.
        Checks.checkState("LanguageIdentification has been closed", languageIdentifier != null);
        boolean settingEnabled = languageIdentifier.loaded.get();
        IdentifyCallable identifyTask = new IdentifyCallable(languageIdentifierProvider, languageIdentifier, str, !settingEnabled, 1);
        Task identify = languageIdentifier.run(languageIdentifierProvider.executor, identifyTask, (CancelToken) languageIdentifierProvider.cancellation.token);
        SuggestContinuation replyCallback = new SuggestContinuation(this, elapsedRealtime, list);
        // The direct executor runs SuggestContinuation on whichever thread completes
        // identification.
        return identify.continueWith(DirectExecutor.INSTANCE, replyCallback);
    }

    public final void logResult(long startTime, ErrorCode errorCode, Boolean extraFlag) {
        // Records the outcome through SuggestContinuation built with the error code and flag, then
        // logs latency under that error's numeric code.
        SuggestContinuation replyCallback = new SuggestContinuation(this, startTime, errorCode, extraFlag);
        this.dataService.logEvent(replyCallback);
        long currentTimeMillis = System.currentTimeMillis();
        int code = errorCode.code;
        metrics.log(24604, code, currentTimeMillis - startTime, currentTimeMillis);
    }
}
