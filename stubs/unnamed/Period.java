// Stand-in for a media3 playlist holder (renamed Period): the timeline it plays.
package unnamed;

public class Period {
    public Timeline timeline;
}
