// Stand-in for media3's MediaPeriodQueue update (renamed CommandQueue): the media period ids.
package unnamed;

public class CommandQueue {
    public Locale2 items = new Locale2(new Object[0]);

    public Locale2 getItems() {
        return items;
    }
}
