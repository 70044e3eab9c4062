// Stand-in for a media3 player state change (renamed Delta) told to PlayerListener.
package unnamed;

public class Delta {
}
