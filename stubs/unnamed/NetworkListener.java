// Stand-in for media3's bandwidth meter network-type listener (renamed NetworkListener).
package unnamed;

public class NetworkListener {
    public NetworkState state;
}
