// Stand-in for media3's LoadEventInfo (renamed LoadInfo).
package unnamed;

public class LoadInfo {
}
