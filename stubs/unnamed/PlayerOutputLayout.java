// Stand-in for the player's VideoSink.Listener (renamed PlayerOutputLayout).
package unnamed;

public class PlayerOutputLayout extends OutputLayout {
}
