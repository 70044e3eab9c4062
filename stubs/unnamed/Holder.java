// Stand-in for media3's background-thread state holder (renamed Holder): the state and the handler
// its listener is told on.
package unnamed;

public class Holder {
    public Object state;
    public Object handler;
}
