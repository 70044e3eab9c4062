// Stand-in for a media3 reader holding its track outputs (renamed Player).
package unnamed;

public class Player {
    public Object[] outputs = new Object[0];
}
