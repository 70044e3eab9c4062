/*
 * An immutable wrapper around one message string, with equality, hash and string form all based on
 * that string alone.
 */
package unnamed;

public final class SummarizationMessage {
    public final String message;

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SummarizationMessage) {
                SummarizationMessage that = (SummarizationMessage)other;
                return this.message.equals(that.message);
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Equal messages give equal hashes, as equals requires. A null message makes both equals
        // and hashCode throw NullPointerException.
        return this.message.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return ConcatUtils.appendParts(new StringBuilder("SummarizationMessage{message="), this.message, "}");
    }

    public SummarizationMessage(String message) {
        this.message = message;
    }
}
