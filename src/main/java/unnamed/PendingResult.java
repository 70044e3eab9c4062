package unnamed;

/** The app lock prompt's one answer: the first outcome settles it. */
public final class PendingResult {
    public boolean settled;
}
