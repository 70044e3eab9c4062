// Stand-in for the GMS SuccessContinuation the ML Kit model download uses (renamed TaskContinuation).
package unnamed;

public interface TaskContinuation {
    Object fetch(FetchRequest request);
}
