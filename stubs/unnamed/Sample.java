// Stand-in for media3's CuesWithTiming (renamed Sample): cues, when they start and end, and how
// long they last.
package unnamed;

public class Sample {
    public Locale2 items;
    public long startTime;
    public long duration;
    public long endTime;
}
