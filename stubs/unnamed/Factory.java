// Stand-in for media3's Timeline.Period as the queue tracker keeps it (renamed Factory).
package unnamed;

public class Factory {
}
