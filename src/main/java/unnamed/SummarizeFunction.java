package unnamed;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Turns an inference result into a Summary with a length-normalized score and logs inference
 * statistics through the summarizer's logger. The summarizer, request, start time and realtime
 * baseline are captured at construction; apply also clears the summarizer's first-run flag after
 * logging.
 */
public final class SummarizeFunction implements Transform {

    public final Summarizer source;
    public final SummaryRequest cache;
    public final AtomicLong startTime;
    public final long startRealtime;

    public SummarizeFunction(Summarizer source, SummaryRequest cache, AtomicLong startTime, long startRealtime) {
        this.source = source;
        this.cache = cache;
        this.startTime = startTime;
        this.startRealtime = startRealtime;
    }

    @Override
    public final Object apply(Object obj) {
        Summarizer summarizer = this.source;
        SummaryRequest request = this.cache;
        AtomicLong startTime = this.startTime;
        long startRealtime = this.startRealtime;
        // Only the first candidate is used. For example, a score of 6.0 for "a b c" gives 2.0;
        // split(" ") counts the empty tokens between repeated spaces as words.
        Candidate candidate = (Candidate) ((InferenceResult) obj).candidates.get(0);
        // Score is averaged over the words of the summary text
        float score = candidate.score / candidate.text.trim().split(" ").length;
        String text = candidate.text;
        Summary summary = new Summary(text, score);
        ModelInfo modelInfo = summarizer.modelInfo;
        // -1 marks that the summarizer has no model info.
        int version = modelInfo != null ? modelInfo.version : -1;
        long startTimeMs = startTime.get();
        // Latency uses the elapsed-realtime clock, so wall-clock changes do not affect it.
        long elapsedRealtime = SystemClock.elapsedRealtime() - startRealtime;
        LogEnvelope logging = summarizer.logging;
        boolean firstRun = summarizer.firstRun;
        LogEvent event = new LogEvent();
        LogEnvelope details = new LogEnvelope(20, false);
        details.header = (LogHeader) logging.header;
        InferenceStats stats = new InferenceStats();
        stats.modelVersion = version;
        stats.errorCode = InferenceError.NO_ERROR;
        stats.firstRun = firstRun;
        stats.inputLength = request.text.length();
        stats.outputLength = text.length();
        // Masking with Long.MAX_VALUE clears the sign bit, so a negative value such as -1 is
        // logged as Long.MAX_VALUE rather than as a negative number.
        stats.startTimeMs = startTimeMs & Long.MAX_VALUE;
        stats.latencyMs = elapsedRealtime & Long.MAX_VALUE;
        details.body = new StatsPayload(stats);
        event.payload = new EnvelopePayload(details);
        LogEnvelope envelope = new LogEnvelope(event);
        ((EventLogger) logging.body).log(envelope, EventType.SAPI_SUMMARIZATION_INFERENCE);
        // Cleared after logging, so only the first call logs firstRun as true.
        summarizer.firstRun = false;
        return summary;
    }
}
