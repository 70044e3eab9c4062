// Stand-in for ML Kit GenAI's summarizer client (summaries made on the phone by its AICore
// service, which is not here). The feature's status and model download are FeatureManager's, the
// service's edge. A summary (runInference) is made plainly from the text: the sentences that
// share the most words with the rest of it, at most three and half of them, kept in their order
// as the bullet lines the model writes.
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class DownloadClient {
    // ML Kit's FeatureStatus values.
    public static final int UNAVAILABLE = 0;
    public static final int DOWNLOADABLE = 1;
    public static final int DOWNLOADING = 2;
    public static final int AVAILABLE = 3;

    public final FeatureManager manager;
    public final Worker worker;
    public final FeatureInfo info = new FeatureInfo("summarization", 636);

    public DownloadClient(Context context) {
        this.manager = new FeatureManager(context);
        this.worker = new Worker(manager.executor);
    }

    public int checkFeatureStatus() {
        return manager.status(info);
    }

    /** The feature's description, once the client is bound to the service (here at once). */
    public ListenableFuture connect() {
        return Futures.immediateFuture(info);
    }

    /** Keeps a call on the client until it ends; a failure is logged. */
    public void attach(ListenableFuture call, Object callback) {
        call.addListener(() -> {
            try {
                call.get();
            } catch (Exception e) {
                Log.w("DownloadClient", "call failed", e);
            }
        }, MoreExecutors.directExecutor());
    }

    /** runInference(request): a SummaryResult, or a failure while the feature is not available. */
    public Future summarize(SummarizationRequest request) {
        if (checkFeatureStatus() != AVAILABLE) {
            CompletableFuture result = new CompletableFuture();
            result.completeExceptionally(new IllegalStateException("Feature is unavailable."));
            return result;
        }
        return CompletableFuture.supplyAsync(() -> new SummaryResult(summaryOf(request.text)), worker.executor);
    }

    private static String summaryOf(String text) {
        List<String> sentences = new ArrayList<>();
        for (String sentence : text.trim().split("(?<=[.!?])\\s+|\\n+")) {
            if (!sentence.trim().isEmpty()) {
                sentences.add(sentence.trim());
            }
        }
        // Each sentence's words, found once for all the comparisons below.
        List<Set<String>> words = new ArrayList<>();
        for (String sentence : sentences) {
            words.add(wordsOf(sentence));
        }
        int[] scores = new int[sentences.size()];
        for (int i = 0; i < sentences.size(); i++) {
            for (String word : words.get(i)) {
                for (int j = 0; j < sentences.size(); j++) {
                    if (j != i && words.get(j).contains(word)) {
                        scores[i]++;
                    }
                }
            }
        }
        // The best scores win, the earlier sentence on a tie.
        int keep = Math.max(1, Math.min(3, (sentences.size() + 1) / 2));
        boolean[] kept = new boolean[sentences.size()];
        for (int k = 0; k < keep; k++) {
            int best = -1;
            for (int i = 0; i < sentences.size(); i++) {
                if (!kept[i] && (best < 0 || scores[i] > scores[best])) {
                    best = i;
                }
            }
            kept[best] = true;
        }
        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < sentences.size(); i++) {
            if (kept[i]) {
                summary.append("* ").append(sentences.get(i)).append('\n');
            }
        }
        return summary.toString();
    }

    /** The words of four letters or more, which carry what a sentence is about. */
    private static Set<String> wordsOf(String sentence) {
        Set<String> words = new HashSet<>(Arrays.asList(sentence.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.removeIf(word -> word.length() < 4);
        return words;
    }

    /** The client's background worker. */
    public static final class Worker {
        public final Executor executor;

        public Worker(Executor executor) {
            this.executor = executor;
        }
    }
}
