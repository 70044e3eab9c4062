// Stand-in for ML Kit's logged error codes, second copy (renamed ErrorReason).
package unnamed;

public enum ErrorReason {
    RPC_RETURNED_INVALID_RESULT,
    RPC_RETURNED_MALFORMED_RESULT
}
