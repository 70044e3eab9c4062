package unnamed;

/** What a provider message shows of itself when bridged messages are paired with it. */
public final class SentRow {
    public final boolean outgoing;
    /** The trimmed text. */
    public final String body;
    public final long date;
    public final boolean hasParts;

    public SentRow(boolean outgoing, String body, long date, boolean hasParts) {
        this.outgoing = outgoing;
        this.body = body;
        this.date = date;
        this.hasParts = hasParts;
    }
}
