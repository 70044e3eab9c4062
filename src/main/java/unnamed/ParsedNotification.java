package unnamed;

import java.util.List;

/**
 * A Google Messages conversation as read from its notification or from the web helper: its id,
 * title, whether it is a group, the other people's addresses and its messages (Message2).
 */
public final class ParsedNotification {
    public final String conversationId;
    public final String title;
    public final boolean group;
    public final List addresses;
    public final List parts;

    public ParsedNotification(String conversationId, String title, boolean group, List addresses, List parts) {
        this.conversationId = conversationId;
        this.title = title;
        this.group = group;
        this.addresses = addresses;
        this.parts = parts;
    }
}
