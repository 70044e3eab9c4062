// Stand-in for media3's audio session holder (renamed SessionState): the session id and the handler
// its listeners are told on.
package unnamed;

public class SessionState {
    public Integer sessionId;
    public Object handler;
    public Integer reportedSessionId;
}
