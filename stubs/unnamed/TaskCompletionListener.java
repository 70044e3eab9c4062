// Stand-in for the GMS OnCompleteListener that drops a finished call from its map (renamed
// TaskCompletionListener).
package unnamed;

public interface TaskCompletionListener {
    void removeListener(FetchRequest request);
}
