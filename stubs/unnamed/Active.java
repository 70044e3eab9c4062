// Stand-in for the AudioTrack a media3 routing listener watches (renamed Active).
package unnamed;

public class Active {
}
