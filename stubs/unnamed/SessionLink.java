// Stand-in for a media3 object that points at its owner (DispatchRunnable2 kinds 7 and 20).
package unnamed;

public class SessionLink {
    public Object target;
}
