// Stand-in for ML Kit's logged error codes; code is the number the metrics carry.
package unnamed;

public enum ErrorCode {
    NO_ERROR(0),
    // The numbers ML Kit's log carries for these two are not known here.
    RPC_RETURNED_INVALID_RESULT,
    RPC_RETURNED_MALFORMED_RESULT;

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    ErrorCode() {
        this(-1);
    }
}
