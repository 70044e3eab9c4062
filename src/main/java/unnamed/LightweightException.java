/*
 * Keeps one shared exception with an empty stack trace, created at class load; getInstance returns
 * a new instance instead whenever IS_SURFIRE_RUN is set.
 */
package unnamed;

public final class LightweightException extends LightweightException2 {

    public LightweightException() {
    }

    static {
        INSTANCE = new LightweightException();
        LightweightException.INSTANCE.setStackTrace(LightweightException2.EMPTY_STACK_TRACE);
    }

    public static LightweightException getInstance() {
        return IS_SURFIRE_RUN ? new LightweightException() : LightweightException.INSTANCE;
    }

    public static final LightweightException INSTANCE;
}
