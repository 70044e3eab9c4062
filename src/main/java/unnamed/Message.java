/*
 * Holds one message as an immutable value: id, conversation, text, timestamp, sender, address,
 * direction, read flag, and nullable status, media and reactions. equals, hashCode and toString
 * each cover all eleven fields.
 */
package unnamed;

public final class Message {
    public final String address;
    public final String conversation;
    public final long messageId; public final String media;
    public final String text;
    public final long time;
    public final String reactions;
    public final String sender;
    public final String status;
    public final boolean outgoing;
    public final boolean read;

    public Message(long messageId, String conversation, String text, long time, String sender, String address, boolean outgoing, boolean read, String status, String media, String reactions) {
        this.messageId = messageId;
        this.conversation = conversation;
        this.text = text;
        this.time = time;
        this.sender = sender;
        this.address = address;
        this.outgoing = outgoing;
        this.read = read;
        this.status = status;
        this.media = media;
        this.reactions = reactions;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Message) {
                Message message = (Message) obj;
                // conversation and text are compared with equals directly, so this message's
                // values must be non-null. sender, address, status, media and reactions may be
                // null and are compared through Strings.areEqual.
                if (this.messageId == message.messageId && this.conversation.equals(message.conversation) && this.text.equals(message.text) && this.time == message.time && Strings.areEqual(this.sender, message.sender) && Strings.areEqual(this.address, message.address) && this.outgoing == message.outgoing && this.read == message.read && Strings.areEqual(this.status, message.status) && Strings.areEqual(this.media, message.media) && Strings.areEqual(this.reactions, message.reactions)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash folds the fields in the same order as equals and multiplies by 31 between
        // steps; conversation and text go through CommonUtils.hashStep.
        int idHash = Long.hashCode(this.messageId) * 31;
        int conversationHash = CommonUtils.hashStep(this.conversation, idHash, 31);
        int textHash = CommonUtils.hashStep(this.text, conversationHash, 31);
        int hashCode = (Long.hashCode(this.time) + textHash) * 31;
        String sender = this.sender;
        int i = 0;
        // Each nullable string adds 0 when it is null.
        int hashCode2 = (hashCode + (sender == null ? 0 : sender.hashCode())) * 31;
        String address = this.address;
        int hashCode3 = (((((hashCode2 + (address == null ? 0 : address.hashCode())) * 31) + Boolean.hashCode(this.outgoing)) * 31) + Boolean.hashCode(this.read)) * 31;
        String status = this.status;
        int hashCode4 = (hashCode3 + (status == null ? 0 : status.hashCode())) * 31;
        String media = this.media;
        int hashCode5 = (hashCode4 + (media == null ? 0 : media.hashCode())) * 31;
        String reactions = this.reactions;
        // reactions is added last, with no multiply after it. i stays 0 when reactions is null, so
        // for example hashCode5 = 62 gives a hash of 62.
        if (reactions != null) {
            i = reactions.hashCode();
        }
        return hashCode5 + i;
    }

    @Override
    public String toString() {
        // The labels differ from the field names (Msg, conv, out), so text that reads this output
        // must use these labels.
        return "Msg(id=" + this.messageId + ", conv=" + this.conversation + ", text=" + this.text + ", time=" + this.time + ", sender=" + this.sender + ", address=" + this.address + ", out=" + this.outgoing + ", read=" + this.read + ", status=" + this.status + ", media=" + this.media + ", reactions=" + this.reactions + ")";
    }
}
