// Stand-in for media3's DefaultAudioSink as its routing listener reaches it (renamed Engine).
package unnamed;

public class Engine {
    public AudioRouteMonitor monitor;
}
