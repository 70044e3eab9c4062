package unnamed;

import java.util.List;

/**
 * One bridged conversation as MessageDatabase.getConversations lists it: the conversation, its
 * thread, title and people, and its latest message.
 */
public final class ThreadRecord {
    public final String conversationId;
    public final long threadId;
    public final String name;
    public final boolean isGroup;
    public final List participants;
    public final String snippet;
    public final long date;
    /** The latest message is outgoing. */
    public final boolean flagged;
    public final int unreadCount;
    /** The latest message's attachments, as JSON, or null. */
    public final String attachments;

    public ThreadRecord(String conversationId, long threadId, String name, boolean isGroup, List participants,
            String snippet, long date, boolean flagged, int unreadCount, String attachments) {
        this.conversationId = conversationId;
        this.threadId = threadId;
        this.name = name;
        this.isGroup = isGroup;
        this.participants = participants;
        this.snippet = snippet;
        this.date = date;
        this.flagged = flagged;
        this.unreadCount = unreadCount;
        this.attachments = attachments;
    }
}
