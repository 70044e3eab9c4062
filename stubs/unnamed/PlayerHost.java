// Stand-in for the media3 player that owns the analytics collector (renamed PlayerHost).
package unnamed;

public class PlayerHost {
    public PlayerController controller = new PlayerController();
}
