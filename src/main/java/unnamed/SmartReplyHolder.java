package unnamed;

/**
 * The smart-reply client, made on first use ("smartReplies") and kept for the process. The object
 * itself is the lock it is made under.
 */
public final class SmartReplyHolder {
    public static final SmartReplyHolder INSTANCE = new SmartReplyHolder();
    public static volatile SmartReplyClient client;

    private SmartReplyHolder() {
    }
}
