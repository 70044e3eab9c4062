// Stand-in for the ML Kit log event of the smart-reply predictor's avoid-list update: its status.
package unnamed;

public final class DNextInitializedTaskData {
    public final int status;

    public DNextInitializedTaskData(int status) {
        this.status = status;
    }
}
