// Stand-in for ML Kit's smart-reply TextMessage: one message of a conversation.
package unnamed;

public final class ChatMessage {
    /** The user id of the local user's messages (TextMessage.createForLocalUser). */
    public static final String SELF_SENDER = "";

    public final String text;
    public final long timestamp;
    public final String userId;
    public final boolean localUser;

    public ChatMessage(String text, long timestamp, String userId, boolean localUser) {
        this.text = text;
        this.timestamp = timestamp;
        this.userId = userId;
        this.localUser = localUser;
    }
}
