package unnamed;

/** A lazily made counter or flag (MultiSourceProvider 1, 8 and its default), starting at value. */
public final class IntState {
    public volatile int value;

    public IntState(int value) {
        this.value = value;
    }
}
