// Stand-in for media3's AudioTrack routing listener (renamed Router): the track it watches, the sink
// it reports to and the handler it reports on.
package unnamed;

public class Router {
    public Object active;
    public Object session;
    public Object handler;
}
