// Stand-in for media3's MediaLoadData.
package unnamed;

public final class EventData {
}
