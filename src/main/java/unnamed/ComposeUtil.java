/*
 * Merges two execution contexts: an inner that is the empty singleton, compared by reference,
 * returns outer unchanged, and any other inner folds over outer.
 */
package unnamed;

public abstract class ComposeUtil {
    public static ExecContext merge(ExecContext outer, ExecContext inner) {
        if (inner == EmptyExecContext.INSTANCE) return outer;
        return (ExecContext) inner.fold(outer, new IndexedFunction(2));
    }
}
