package unnamed;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One converter whose tag selects the step. The runtime types of owner, argument and data depend
 * on that tag.
 */
public final class SummarizerContinuation implements Converter {
    public final int tag;

    public final Object owner;

    public final Object argument;

    /**
     * Always builds the tag 2 step, which validates a request and starts summarization. counter
     * and timestamp are not stored.
     */
    public SummarizerContinuation(DownloadClient instance, SummarizationRequest
      summarizationRequest, AtomicLong counter, long timestamp) {
        this.tag = 2;
        this.owner = instance;
        this.argument = summarizationRequest;
    }

    @Override
    public final ListenableFuture convert(Object data) throws SummarizerException {
        switch (tag) {
            case 0: {
                SummarizerState summarizerState = (SummarizerState) this.owner;
                Executor executor = summarizerState.executor;
                FeatureInfo featureInfo = summarizerState.featureInfo;
                Limit limit = (Limit) this.argument;

                ListenableFuture result;
                Integer status = (Integer) data;
                // 0 fails and runs progress task 6. 1 and 2 start a download. 3 is ready and runs
                // progress task 5. Any other status fails.
                switch (status) {
                    case 0:
                        FeatureException exception = FeatureException.create(
                          0, "Feature is unavailable.", null);
                        executor.execute(new PlaybackProgressTask(6));
                        result = Futures.immediateFailure(exception);
                        break;
                    case 1:
                    case 2:
                        FeatureManager featureManager2 = summarizerState.featureManager;
                        result = Futures.transform(
                          featureManager2.getSession().getKey(),
                          new DownloadFunction(featureManager2, featureInfo, limit),
                          featureManager2.executor
                        );
                        break;
                    case 3:
                        // Feature is already in READY state.
                        Log.i("qw1", "Feature " + featureInfo.name + " is downloaded and ready.");
                        executor.execute(new PlaybackProgressTask(5));
                        result = VoidHolder.VALUE;
                        break;
                    default:
                        result = Futures.immediateFailure(
                          FeatureException.create(
                            0,
                            "Unexpected feature status: ".concat(
                              String.valueOf(status)),
                            null));
                        break;
                }
                return result;
            }
            case 1: {
                ModelResponse modelResponse = (ModelResponse) data;
                SummarizerState summarizerState2 = (SummarizerState) this.owner;
                SummaryCallback summaryCallback = (SummaryCallback) this.argument;

                FutureCompleter wrappedFuture =
                  Completers.wrap(
                    new TaggedHolder2(
                      summarizerState2,
                      modelResponse,
                      summaryCallback,
                      8));

                ModelHandle modelHandle = modelResponse.handle;
                MessageCodecFactory modelCodec = new MessageCodecFactory(17);
                return Completers.wrap(
                  new TaggedHolder2(
                    modelHandle,
                    wrappedFuture,
                    modelCodec,
                    10));
            }
            case 2: {
                DownloadClient instance = (DownloadClient) this.owner;
                SummarizationRequest summarizationRequest = (SummarizationRequest) this.argument;
                SummarizerState summarizerState = (SummarizerState) data;
                ChainedFuture result = null;
                String text = summarizationRequest.text;
                int textLength = text.length();
                int truncateAt = instance.maxLength;

                // Over the limit, the text is cut to maxLength only when autoTruncate is set.
                // Otherwise code 12 is thrown, which tag 3 maps to SAPI_REQUEST_TOO_LARGE.
                if (textLength > truncateAt) {
                    if (!instance.options.autoTruncate) {
                        throw new SummarizerException(
                          12,
                          ArgumentReader.format(
                            truncateAt,
                            "Input text length exceeds the character limit of ",
                            ", please enable auto truncation by calling "
                                + "setLongInputAutoTruncationEnabled(true) when constructing the "
                                + "SummarizerOptions or reduce the input text length."
                          ),
                          (Throwable) null
                        );
                    }
                    text = text.substring(0, truncateAt);
                }

                SummarizerOptions summarizerOptions = instance.options;
                int n = summarizerOptions.inputType;
                // Checked after truncation, so an ARTICLE input with maxLength below 400 always
                // fails. Code -100 maps to SAPI_REQUEST_TOO_SMALL.
                if (n == 1 && text.length() < 400) {
                    throw new SummarizerException(
                      -100,
                      "Input text length is smaller than the minimum character limit of 400 for"
                          + " the ARTICLE InputType.",
                      (Throwable) null
                    );
                }

                Object[] elements = {new SummarizationMessage(text)};
                ListCursor emptyCursor = ListBuilders.EMPTY_CURSOR;
                ElementChecks.checkElementsNotNull(1, elements);
                ListBuilders messages = ListBuilders.create(ListBuilders.of(1, elements));

                // The set comes from a new empty HashMap, so nothing is added and the holder is
                // built empty.
                Set set = new HashMap().entrySet();
                int initialCapacity = set != null ? set.size() : 4;
                ResponseHolder holder = new ResponseHolder(initialCapacity, 13);
                if (set != null) {
                    int arrayLength = set.size();
                    Object[] oldArray = (Object[]) holder.store;
                    int oldArrayLength = oldArray.length;
                    // Two slots per entry, one for the key and one for the value.
                    int requiredCapacity = (arrayLength + arrayLength);

                    if (requiredCapacity > oldArrayLength)
                        holder.store = Arrays.copyOf(oldArray, ArrayCapacity.grow(oldArrayLength, requiredCapacity));
                }

                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    holder.addEntry(entry.getKey(), entry.getValue());
                }

                // Errors recorded in holder.buffer while adding or building are rethrown as
                // exceptions.
                BuildError error = (BuildError) holder.buffer;
                if (error != null) {
                    throw error.toException();
                }

                EntryMap put = EntryMap.fromArray(holder.index, (Object[]) holder.store, holder);
                error = (BuildError) holder.buffer;
                if (error != null) {
                    throw error.toException();
                }

                ResultSet resultSet = new ResultSet(put);
                // Uses the trimmed original text, not the truncated one. With minLength 100: n 150
                // gives 1, and n 250 with outputType 3 gives 2.
                n = summarizationRequest.text.trim().length();
                int minLength = instance.minLength;
                int outputIndex = 2;
                if (n >= minLength + minLength) {
                    if (n >= minLength * 3 || summarizerOptions.outputType != 3) {
                        switch (summarizerOptions.outputType) {
                            case 2:
                                break;
                            case 3:
                                outputIndex = 3;
                                break;
                            case 1:
                                outputIndex = 1;
                                break;
                            default:
                                Preconditions2.fail(
                                  ConcatUtils.format(
                                    summarizerOptions.outputType,
                                    "Unsupported output type: "
                                  )
                                );
                                // After Preconditions2.fail, result is still null when this return
                                // is reached.
                                return result;
                        }
                    }
                } else {
                    outputIndex = 1;
                }

                if (messages != null) {
                    SummaryCallback callback = new SummaryCallback(
                      messages,
                      null,
                      outputIndex,
                      resultSet
                    );

                    FutureWrapper cached;
                    // Reads and replaces the cached future under the lock so that concurrent
                    // requests share one setup chain.
                    synchronized (summarizerState.lock) {
                        ModelKey cachedKey = summarizerState.cachedKey;
                        FeatureManager featureManager2 = summarizerState.featureManager;
                        ModelSession currentSession = featureManager2.getSession();

                        // Compares keys by reference, so any new key object from the session
                        // rebuilds the chain.
                        if ((cachedKey != currentSession.getKey())
                          || (summarizerState.cachedFuture == null)) {
                            Limit limit = summarizerState.limit;
                            FeatureInfo featureInfo = summarizerState.featureInfo;
                            featureManager2.refresh();

                            ModelSession modelSession = featureManager2.getSession();
                            ModelKey key = modelSession.getKey();
                            int wrapperState = FutureWrapper.DEFAULT_STATE;
                            ForwardingListenableFuture
                              keyFuture = new ForwardingListenableFuture(key);
                            ResultCollector docCollector = new
                              ResultCollector();
                            Identity identity = Identity.INSTANCE;
                            ChainedFuture listenableFuture2 =
                              Futures.transform(
                                Futures.collect(keyFuture, docCollector, identity),
                                new StepFunction(0, featureInfo),
                                featureManager2.executor);
                            ChainedFuture listenableFuture3 =
                              Futures.transform(
                                listenableFuture2,
                                new SummarizerContinuation(0, summarizerState, limit),
                                summarizerState.scheduler);
                            FutureWrapper
                              futureWrapper = listenableFuture3 instanceof FutureWrapper ?
                                (FutureWrapper) listenableFuture3 :
                                new ForwardingListenableFuture(listenableFuture3);
                            StateCallback stateCallback = new StateCallback(summarizerState,
                              0);

                            TaskScheduler scheduler = summarizerState.scheduler;
                            ChainedFuture transform2 =
                              Futures.transform(futureWrapper, stateCallback, scheduler);
                            FutureWrapper futureWrapper2 =
                              Futures.transform(transform2, new StateCallback(summarizerState, 1),
                                scheduler);
                            summarizerState.cachedFuture = futureWrapper2;
                            // Reads the key again after refresh, so the next call compares against
                            // the session now current.
                            summarizerState.cachedKey = featureManager2.getSession().getKey();
                            MessageNotifier finalizer2 = new MessageNotifier(10, summarizerState);
                            futureWrapper2.addListener(new Listener(0, futureWrapper2, finalizer2),
                              identity);
                            cached = futureWrapper2;
                        } else {
                            cached = summarizerState.cachedFuture;
                        }
                    }

                    // Each request chains its own tag 1 step onto the shared cached future.
                    result = Futures.transform(cached,
                      new SummarizerContinuation(1, summarizerState, callback), summarizerState.scheduler);
                } else {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    if (messages == null) {
                        stringBuilder2.append(" messages");
                    }
                    RecorderDispatcher.throwIllegalState("Missing required properties:".concat(stringBuilder2.toString()));
                }
                return result;
            }
            case 3: {
                DownloadClient instance = (DownloadClient) this.owner;
                SummaryType summaryType = (SummaryType) this.argument;
                Throwable throwable = (Throwable) data;

                // Normalizes any failure to SummarizerException. FeatureException keeps its code,
                // and other throwables get code 0 with their message or "".
                SummarizerException summarizerException;
                if (throwable instanceof SummarizerException)
                    summarizerException = (SummarizerException) throwable;
                else if (throwable instanceof FeatureException) {
                    FeatureException exception = (FeatureException) throwable;
                    summarizerException = new SummarizerException(exception, exception.code);
                } else {
                    String string = throwable.getMessage();
                    if (string == null) string = "";
                    summarizerException = new SummarizerException(0, string, throwable);
                }

                SummaryType inference = SummaryType.SAPI_SUMMARIZATION_INFERENCE;
                // Only inference failures report an event. Every tag 3 path still returns the
                // failed future.
                if (summaryType == inference) {
                    Frame frame = instance.frame;
                    FeatureInfo info = instance.info;
                    // -1 stands in for a missing feature info.
                    int featureId = info != null ? info.featureId : -1;
                    int code = summarizerException.code;

                    Envelope envelope = new Envelope();

                    Frame k = new Frame(17, false);
                    k.metadata = (Metadata) frame.metadata;
                    SummaryEvent event = new SummaryEvent();
                    event.sessionId = featureId;

                    // Map exception code to error codes
                    final ErrorCode errorCode;
                    switch (code) {
                        case -100:
                            errorCode = ErrorCode.SAPI_REQUEST_TOO_SMALL;
                            break;
                        case 4:
                            errorCode = ErrorCode.SAPI_REQUEST_PROCESSING_ERROR;
                            break;
                        case 15:
                            errorCode = ErrorCode.SAPI_RESPONSE_GENERATION_ERROR;
                            break;
                        case 501:
                            errorCode = ErrorCode.SAPI_NOT_ENOUGH_DISK_SPACE;
                            break;
                        case 604:
                            errorCode = ErrorCode.SAPI_NEEDS_SYSTEM_UPDATE;
                            break;
                        case 7:
                            errorCode = ErrorCode.SAPI_CANCELLED;
                            break;
                        case 8:
                            errorCode = ErrorCode.SAPI_NOT_AVAILABLE;
                            break;
                        case 9:
                            errorCode = ErrorCode.SAPI_BUSY;
                            break;
                        case 11:
                            errorCode = ErrorCode.SAPI_RESPONSE_PROCESSING_ERROR;
                            break;
                        case 12:
                            errorCode = ErrorCode.SAPI_REQUEST_TOO_LARGE;
                            break;
                        default:
                            errorCode = ErrorCode.UNKNOWN_ERROR;
                            break;
                    }

                    ScanRequest scanRequest = (ScanRequest) frame.payload;
                    event.errorCode = errorCode;

                    Body body = new Body(event);

                    k.payload = body;
                    envelope.content = new Wrapper(k);

                    scanRequest.enqueue(
                      new Frame(envelope),
                      inference);
                }

                return Futures.immediateFailure(summarizerException);
            }

            default : {
                // Starts a download of the given feature, reporting through the callback.
                DownloadClient downloadClient = (DownloadClient) this.owner;
                DownloadCallback downloadCallback = (DownloadCallback) this.argument;

                FeatureInfo featureInfo = (FeatureInfo) data;
                MessageNotifier messageNotifier2 = new MessageNotifier(17, downloadCallback);

                FeatureManager featureManager = downloadClient.manager;


                return Futures.transform(featureManager.getSession().getKey(),
                  new DownloadFunction(featureManager, featureInfo, messageNotifier2),
                  featureManager.executor);
            }
        }
    }

    public SummarizerContinuation(int tag, Object any, Object argument) {
        this.tag = tag;
        this.owner = any;
        this.argument = argument;
    }
}
