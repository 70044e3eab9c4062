/*
 * Gives a pending future a text description from its owning completer's tag, which is read through
 * a reference that may already have been cleared.
 */
package unnamed;

public final class CompleterFutureDescriber extends DescribableFuture {
    public final FutureCompleter owner;

    public CompleterFutureDescriber(FutureCompleter futureCompleter) {
        this.owner = futureCompleter;
    }

    @Override
    public final String describePending() {
        CompleterTag completerTag = (CompleterTag) this.owner.tagRef.get();
        // A null tag means the reference was cleared, so the fixed message is returned instead of
        // the tag value.
        if (completerTag == null) {
            return "Completer object has been garbage collected, future will fail soon";
        }
        return "tag=[" + completerTag.value + "]";
    }
}
