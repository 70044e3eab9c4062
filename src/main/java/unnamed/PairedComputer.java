package unnamed;

/**
 * One paired computer as Desk keeps it. key is the pairing's key; linkKey and nextKey are the
 * rotated link keys when a computer has agreed to them (null until then).
 */
public final class PairedComputer {
    public final String id;
    public String name;
    public final byte[] key;
    public String mode;
    public final String relay;
    public final long since;
    public long seen;
    public byte[] linkKey;
    public byte[] nextKey;

    public PairedComputer(String id, String name, byte[] key, String mode, String relay, long since, long seen,
            byte[] linkKey, byte[] nextKey) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.mode = mode;
        this.relay = relay;
        this.since = since;
        this.seen = seen;
        this.linkKey = linkKey;
        this.nextKey = nextKey;
    }
}
