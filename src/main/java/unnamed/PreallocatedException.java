package unnamed;

/**
 * Exception with a shared instance that is reused unless stack traces are captured.
 */
public final class PreallocatedException extends DecodeException {

    public static final PreallocatedException PREALLOCATED = new PreallocatedException();

    static {
        // The shared instance carries an empty stack trace because it is reused.
        PREALLOCATED.setStackTrace(DecodeException.EMPTY_STACK_TRACE);
    }

    public static PreallocatedException getInstance() {
        // A fresh instance per call only when stack traces are captured.
        return DecodeException.captureStackTraces ? new PreallocatedException() : PREALLOCATED;
    }

}
