// Stand-in for the steps of ML Kit's SmartReplyGeneratorImpl that the shrinker merged: with
// (client, start, messages) it continues a suggestion once the conversation's language is known;
// with (client, start, error, flag) it is the log event of a finished call.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class SuggestContinuation implements ResultFetcher {
    public final SmartReplyClient client;
    public final long startTime;
    public final List messages;
    public final ErrorCode errorCode;
    public final Boolean flag;

    public SuggestContinuation(SmartReplyClient client, long startTime, List messages) {
        this.client = client;
        this.startTime = startTime;
        this.messages = messages;
        this.errorCode = null;
        this.flag = null;
    }

    public SuggestContinuation(SmartReplyClient client, long startTime, ErrorCode errorCode, Boolean flag) {
        this.client = client;
        this.startTime = startTime;
        this.messages = null;
        this.errorCode = errorCode;
        this.flag = flag;
    }

    /**
     * A failed identification fails the suggestion. Replies are only made for English; otherwise
     * the result has status 1. This runs on ML Kit's worker thread, which also loads models, so
     * the reply model is loaded and run here.
     */
    @Override
    public Object fetch(Task identified) throws Exception {
        String language = (String) identified.getResult();
        if (!"en".equals(language)) {
            return new SuggestionResult(Collections.emptyList(), 1, 0);
        }
        SmartReplyModelHolder holder;
        synchronized (client.activeHandles) {
            if (client.activeHandles.isEmpty()) {
                client.activeHandles.add(new SmartReplyModelHolder(AppContextHolder.getInstance().getContext(), null, null));
            }
            holder = (SmartReplyModelHolder) client.activeHandles.iterator().next();
        }
        if (!holder.loaded.get()) {
            holder.load();
            holder.loaded.set(true);
        }
        return new TaskCallable(holder, messages, 2).call();
    }
}
