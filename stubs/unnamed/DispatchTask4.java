// Stand-in for a media3 lambda (renamed DispatchTask4) that tells the session holder its new audio
// session id.
package unnamed;

public final class DispatchTask4 implements Runnable {
    public final SessionState state;
    public final Integer sessionId;
    public final int kind;

    public DispatchTask4(SessionState state, Integer sessionId, int kind) {
        this.state = state;
        this.sessionId = sessionId;
        this.kind = kind;
    }

    @Override
    public void run() {
        state.reportedSessionId = sessionId;
    }
}
